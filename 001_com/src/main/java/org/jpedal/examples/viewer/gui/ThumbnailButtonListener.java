package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.CommandReceiver;

/**
 * shows or hides the side panel, and marks the button pressed while the panel shows
 */
class ThumbnailButtonListener implements ActionListener {

    private final ToolBarManager manager;

    private final CommandReceiver receiver;

    ThumbnailButtonListener(final ToolBarManager manager, final CommandReceiver receiver) {
        this.manager = manager;
        this.receiver = receiver;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        receiver.executeCommand(ViewerActions.SIDE_PANEL, new Object[]{manager.getButton(ViewerActions.SIDE_PANEL)});
    }
}
