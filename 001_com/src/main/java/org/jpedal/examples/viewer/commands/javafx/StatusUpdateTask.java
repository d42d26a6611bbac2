package org.jpedal.examples.viewer.commands.javafx;

/**
 * shows the progress a status updater watches in the status bar, on the JavaFX thread
 */
class StatusUpdateTask implements Runnable {

    private final StatusUpdater updater;

    StatusUpdateTask(final StatusUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.statusBar.updateStatus(StatusUpdater.getStatusText(), updater.monitor.getProgress());
    }
}
