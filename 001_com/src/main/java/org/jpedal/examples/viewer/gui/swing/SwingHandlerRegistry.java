/*
 * Collects registered Swing viewer handlers in one static list; registering the same handler twice
 * adds it twice.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * the handlers registered with the Swing viewer
 */
public class SwingHandlerRegistry {

    private static final List<SwingHandler> handlers = new CopyOnWriteArrayList<>();

    public static void register(final SwingHandler handler) {
        handlers.add(handler);
    }
}
