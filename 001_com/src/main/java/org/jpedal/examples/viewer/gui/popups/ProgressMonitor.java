package org.jpedal.examples.viewer.gui.popups;

/**
 * the progress of a long piece of work, which the viewer's status bar shows while it runs
 */
public class ProgressMonitor {

    private volatile boolean active = true;

    private volatile int progress;

    public boolean isActive() {
        return active;
    }

    /**
     * @return how much of the work is done, in percent
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    /**
     * the work is over
     */
    public void close() {
        active = false;
    }
}
