package org.jpedal.gui;

/**
 * the user interface of a viewer, as the viewer's commands see it
 */
public interface GUIFactory {
}
