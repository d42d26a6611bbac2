package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandReceiver;

/**
 * shows all pages one below the other and selects that view in the menu
 */
class ContinuousButtonListener implements ActionListener {

    private final ToolBarManager manager;

    private final CommandReceiver receiver;

    ContinuousButtonListener(final ToolBarManager manager, final CommandReceiver receiver) {
        this.manager = manager;
        this.receiver = receiver;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        receiver.executeCommand(ViewerActions.CONTINUOUS, new Object[]{2});
        manager.selectMenuItem(2);
    }
}
