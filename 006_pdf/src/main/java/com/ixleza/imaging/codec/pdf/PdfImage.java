package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;

/**
 * An image that the PDF encoder writes as a page, with the compression to write it with.
 */
public class PdfImage {
    private final AtalaImage image;
    private final PdfCompressionType compression;

    public PdfImage(AtalaImage image, PdfCompressionType compression) {
        this.image = image;
        this.compression = compression;
    }

    public final AtalaImage getImage() {
        return image;
    }

    public final PdfCompressionType getCompression() {
        return compression;
    }
}
