package org.jpedal.examples.viewer.commands.javafx;

import org.jpedal.examples.viewer.gui.popups.ProgressMonitor;
import org.jpedal.gui.ViewerGUI;

/**
 * shows the progress of a long piece of work in the viewer's status bar while it runs
 */
public class ProgressCommand {

    public static void showProgress(final ProgressMonitor monitor, final ViewerGUI gui) {
        final StatusUpdater updater = new StatusUpdater(monitor, gui);
        updater.setDaemon(true);
        updater.start();
    }
}
