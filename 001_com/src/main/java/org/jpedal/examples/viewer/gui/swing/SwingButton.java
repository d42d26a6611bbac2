package org.jpedal.examples.viewer.gui.swing;

import javax.swing.Icon;
import javax.swing.JButton;

import org.jpedal.examples.viewer.gui.generic.GUIButton;

/**
 * a toolbar button of the Swing viewer
 */
public class SwingButton extends JButton implements GUIButton {

    private int id;

    public SwingButton() {
        setBorderPainted(false);
        setFocusable(false);
    }

    @Override
    public void init(final Icon icon, final int id, final String toolTip) {
        setIcon(icon);
        this.id = id;
        setToolTipText(toolTip);
    }

    /**
     * @return the id of the command the button runs
     */
    public int getID() {
        return id;
    }
}
