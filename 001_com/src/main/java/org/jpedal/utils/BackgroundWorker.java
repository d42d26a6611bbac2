package org.jpedal.utils;

/**
 * a piece of work run on a thread of its own, away from the user interface threads
 */
public abstract class BackgroundWorker {

    /**
     * do the work
     *
     * @return the result of the work, if it has one
     */
    public abstract Object execute();

    /**
     * start the work on a new thread
     */
    public void start() {
        final Thread thread = new Thread(this::execute, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }
}
