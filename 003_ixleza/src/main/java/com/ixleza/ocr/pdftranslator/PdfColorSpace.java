package com.ixleza.ocr.pdftranslator;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * The colour space of a page image that the OCR-to-PDF step writes.
 */
public enum PdfColorSpace {
    DEVICE_GRAY(ColorSpaceType.DEVICE_GRAY),
    DEVICE_RGB(ColorSpaceType.DEVICE_RGB),
    DEVICE_CMYK(ColorSpaceType.DEVICE_CMYK);

    private final ColorSpaceType midLevel;

    PdfColorSpace(ColorSpaceType midLevel) {
        this.midLevel = midLevel;
    }

    /** The mid-level colour space of an image object. */
    public ColorSpaceType toMLColorSpace() {
        return midLevel;
    }
}
