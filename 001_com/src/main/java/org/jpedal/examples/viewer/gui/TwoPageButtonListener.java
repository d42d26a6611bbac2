package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandReceiver;

/**
 * shows the pages two by two (facing) and selects that view in the menu
 */
class TwoPageButtonListener implements ActionListener {

    private final ToolBarManager manager;

    private final CommandReceiver receiver;

    TwoPageButtonListener(final ToolBarManager manager, final CommandReceiver receiver) {
        this.manager = manager;
        this.receiver = receiver;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        receiver.executeCommand(ViewerActions.FACING, new Object[]{3});
        manager.selectMenuItem(3);
    }
}
