package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandReceiver;
import org.jpedal.examples.viewer.gui.swing.SwingButton;

/**
 * makes the listener that runs the command of a toolbar button when it is pressed
 */
public class ActionFactory {

    private final CommandReceiver receiver;

    public ActionFactory(final CommandReceiver receiver) {
        this.receiver = receiver;
    }

    public Object createListener() {
        return (ActionListener) e -> receiver.executeCommand(((SwingButton) e.getSource()).getID(), null);
    }
}
