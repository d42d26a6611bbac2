package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Converts the size of an image in pixels to PDF units (1/72 inch) at the image's resolution
 */
final class AtalaImageCoordinateConverter {
    private AtalaImageCoordinateConverter() {
    }

    /**
     * @param image the image to measure
     * @return the size of the image in PDF units, at the origin
     */
    static PdfBounds toPdfImageSize(AtalaImage image) {
        Dpi dpi = image.getResolution();
        return new PdfBounds(0, 0, image.getWidth() * 72.0 / dpi.getX(), image.getHeight() * 72.0 / dpi.getY());
    }
}
