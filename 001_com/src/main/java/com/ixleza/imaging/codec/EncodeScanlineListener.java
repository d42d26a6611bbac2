/*
 * Answers each row request from an encoder by copying row y of the image into the buffer the event
 * carries. It reports progress as a count of rows served against the image height.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Fills the rows that an encoder asks for from an image.
 */
class EncodeScanlineListener implements ScanlineListener {
    private final AtalaImage image;
    private final PixelAccessor accessor;
    private final ProgressEventHandler progress;
    /**
     * Counts the requests served, not the row number, so progress rises by one per row whatever
     * order the rows come in.
     */
    private int rows;

    EncodeScanlineListener(AtalaImage image, PixelAccessor accessor, ProgressEventHandler progress) {
        this.image = image;
        this.accessor = accessor;
        this.progress = progress;
    }

    public void scanlineEventOccurred(ScanlineEvent event) {
        accessor.getReadOnlyScanline(event.getY(), event.getData());
        if (progress != null)
            progress.progressEventOccurred(this, ++rows, image.getHeight());
    }
}
