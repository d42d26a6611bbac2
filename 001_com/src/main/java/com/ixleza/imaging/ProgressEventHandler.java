package com.ixleza.imaging;

import java.util.EventListener;

/**
 * Receives the progress of a long operation, such as reading or writing an image.
 */
public interface ProgressEventHandler extends EventListener
{
    /**
     * Called as the operation advances.
     * @param sender the object doing the work
     * @param current the amount of work done so far
     * @param total the whole amount of work
     */
    void progressEventOccurred(Object sender, int current, int total);
}
