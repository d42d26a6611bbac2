package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandReceiver;

/**
 * turns the pages shown a quarter to the right
 */
class RotateRightButtonListener implements ActionListener {

    private final CommandReceiver receiver;

    RotateRightButtonListener(final ToolBarManager manager, final CommandReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        receiver.executeCommand(ViewerActions.ROTATE_RIGHT, new Object[]{90});
    }
}
