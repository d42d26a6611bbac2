package org.jpedal.examples.viewer.gui.generic;

import javax.swing.Icon;

/**
 * a button of the viewer's toolbar, which runs the command of its id
 */
public interface GUIButton {

    void setEnabled(boolean enabled);

    void setName(String name);

    /**
     * set the button's icon, the id of the command it runs and its tool tip
     */
    void init(Icon icon, int id, String toolTip);
}
