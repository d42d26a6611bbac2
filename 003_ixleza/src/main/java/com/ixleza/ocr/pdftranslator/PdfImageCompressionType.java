package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.PdfCompression;

/**
 * The compression of a page image that the OCR-to-PDF step writes.
 */
public enum PdfImageCompressionType {
    NONE(PdfCompression.NONE),
    CCITT_GROUP_4(PdfCompression.CCITT_GROUP_4),
    FLATE(PdfCompression.FLATE),
    DCT(PdfCompression.DCT),
    JBIG2(PdfCompression.JBIG2),
    JPX(PdfCompression.JPX);

    private final PdfCompression midLevel;

    PdfImageCompressionType(PdfCompression midLevel) {
        this.midLevel = midLevel;
    }

    /** The mid-level compression of an image object. */
    public PdfCompression toMLBitmapCompressionType() {
        return midLevel;
    }
}
