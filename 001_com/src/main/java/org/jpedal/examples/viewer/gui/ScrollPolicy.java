package org.jpedal.examples.viewer.gui;

/**
 * when the scroll bars of the page display show
 */
public enum ScrollPolicy {
    VERTICAL_NEVER,
    HORIZONTAL_NEVER,
    VERTICAL_AS_NEEDED,
    HORIZONTAL_AS_NEEDED
}
