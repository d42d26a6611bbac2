package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.midlevel.PdfCompression;

/**
 * The compression of an image that the PDF encoder writes.
 */
public enum PdfCompressionType {
    /** The best compression for the image's pixel format. */
    AUTO(null),
    NONE(PdfCompression.NONE),
    CCITT_GROUP_4(PdfCompression.CCITT_GROUP_4),
    FLATE(PdfCompression.FLATE),
    DCT(PdfCompression.DCT),
    JBIG2(PdfCompression.JBIG2),
    JPX(PdfCompression.JPX);

    /** The compression of the image object, null for AUTO. */
    final PdfCompression filter;

    PdfCompressionType(PdfCompression filter) {
        this.filter = filter;
    }
}
