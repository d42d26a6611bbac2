package org.jpedal.examples.viewer.gui.popups;

/**
 * a viewer dialog; its operation is not supported (see PopupStubs)
 */
public class PageTypePopup {
}
