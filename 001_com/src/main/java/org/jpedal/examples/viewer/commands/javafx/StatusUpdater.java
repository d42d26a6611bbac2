/*
 * Runs on a background thread for as long as a progress monitor reports itself active. About every
 * half second it pushes the monitor's progress to the viewer's status bar. It does this directly
 * when already on the JavaFX thread, and otherwise through a task queued with Platform.runLater.
 * The status text and the log prefix come from a static string table that is filled once when the
 * class loads.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.application.Platform;

import org.jpedal.examples.viewer.gui.popups.ProgressMonitor;
import org.jpedal.gui.ViewerGUI;
import org.jpedal.utils.DebugLog;

final class StatusUpdater extends Thread {

    final ProgressMonitor monitor;
    final ViewerGUI statusBar;

    /**
     * Index 0 is the status text shown with the progress; index 1 prefixes logged sleep errors.
     */
    private final static String[] strings = {decode(""),decode("")};

    StatusUpdater(ProgressMonitor monitor, ViewerGUI statusBar) {
        this.monitor = monitor;
        this.statusBar = statusBar;
    }

    /**
     * Lets other classes in the package, such as the queued update task, use the same status text.
     */
    static String getStatusText() {
        return strings[0];
    }

    //strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void run() {
        // The loop polls the monitor and ends only once isActive returns false.
        while (monitor.isActive()) {

            //check on FX thread and update status bar
            if (Platform.isFxApplicationThread()) {
                statusBar.updateStatus(strings[0], monitor.getProgress());
            } else
                Platform.runLater(new StatusUpdateTask(this));

            try {
                // The 500 ms pause sets the refresh rate at about twice a second. An interrupt or
                // other exception is only logged, and polling continues.
                Thread.sleep(500);
            } catch (final Exception e) {
                if (DebugLog.isEnabled())
                    DebugLog.log(strings[1] + e);
            }

        }
    }
}
