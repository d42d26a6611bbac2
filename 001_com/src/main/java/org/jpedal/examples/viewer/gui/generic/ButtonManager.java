package org.jpedal.examples.viewer.gui.generic;

import org.jpedal.gui.ViewerGUI;

/**
 * the toolbar buttons and view menu items of a viewer
 */
public interface ButtonManager {

    /**
     * @return the button of the command id, or null if there is none
     */
    GUIButton getButton(int id);

    /** enable the buttons that go back to earlier pages */
    void setNavigationEnabled(boolean enabled);

    /** enable the buttons that go on to later pages */
    void setViewEnabled(boolean enabled);

    void setMenuEnabled(boolean enabled);

    /** select the i-th view menu item, from 1 */
    void selectMenuItem(int i);

    void updateSeparators();

    /** enable the buttons for the page the viewer shows */
    void updateState(ViewerGUI gui);

    void setToolBarVisible(boolean visible);

    void setToolBarEnabled(boolean enabled);
}
