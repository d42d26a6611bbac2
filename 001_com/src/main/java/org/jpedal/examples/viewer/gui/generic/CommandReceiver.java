package org.jpedal.examples.viewer.gui.generic;

/**
 * runs the commands of the viewer's buttons and menu items
 */
public interface CommandReceiver {

    /**
     * run the command of id
     *
     * @param args what the command needs beside the viewer's state, or null
     */
    void executeCommand(int id, Object[] args);
}
