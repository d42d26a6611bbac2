/*
 * Takes each decoded row from a reader and has the ScanlineDecoder convert it straight into row y
 * of the image. It then hands that row back and reports rows done against the image height.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Puts the rows that a reader decodes into an image.
 */
class ImageScanlineListener implements ScanlineListener {
    private final AtalaImage image;
    private final PixelAccessor accessor;
    private final ScanlineDecoder decoder;
    private final ProgressEventHandler progress;
    private int rows;

    ImageScanlineListener(AtalaImage image, PixelAccessor accessor, ScanlineDecoder decoder,
            ProgressEventHandler progress) {
        this.image = image;
        this.accessor = accessor;
        this.decoder = decoder;
        this.progress = progress;
    }

    public void scanlineEventOccurred(ScanlineEvent event) {
        decoder.decode(event.getData(), accessor.acquireScanline(event.getY()));
        // Each acquired row is released before the listener returns, so no row stays held between
        // events.
        accessor.releaseScanline();
        if (progress != null)
            progress.progressEventOccurred(this, ++rows, image.getHeight());
    }
}
