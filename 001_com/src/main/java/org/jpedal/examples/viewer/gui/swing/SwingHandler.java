package org.jpedal.examples.viewer.gui.swing;

/**
 * a handler that a program using the Swing viewer registers with it
 */
public interface SwingHandler {
}
