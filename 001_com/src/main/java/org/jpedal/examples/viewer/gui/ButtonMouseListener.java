/*
 * Draws a toolbar button's border, and a hand cursor when DisplaySettings.useHandCursor is set,
 * while the mouse is over an enabled button, and removes both when the mouse leaves.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import org.jpedal.display.DisplaySettings;

/**
 * draws the border of a toolbar button while the mouse is over it
 */
class ButtonMouseListener extends MouseAdapter {

    ButtonMouseListener(final ToolBarManager manager) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        final AbstractButton button = (AbstractButton) e.getSource();
        // Disabled buttons get no hover border or cursor.
        if (button.isEnabled()) {
            button.setBorderPainted(true);
            if (DisplaySettings.useHandCursor) {
                button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        // Exit resets even a disabled button, so one disabled while the mouse was over it still
        // loses its border.
        final AbstractButton button = (AbstractButton) e.getSource();
        button.setBorderPainted(false);
        button.setCursor(Cursor.getDefaultCursor());
    }
}
