package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandReceiver;
import org.jpedal.gui.ViewerGUI;

/**
 * runs the help command for the viewer the help button belongs to
 */
class HelpButtonListener implements ActionListener {

    private final ViewerGUI gui;

    private final CommandReceiver receiver;

    HelpButtonListener(final ToolBarManager manager, final ViewerGUI gui, final CommandReceiver receiver) {
        this.gui = gui;
        this.receiver = receiver;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        receiver.executeCommand(ViewerActions.HELP, new Object[]{gui});
    }
}
