package org.jpedal.display;

/**
 * the toolkit pages are shown in
 */
public enum DisplayMode {
    SWING
}
