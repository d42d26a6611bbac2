package com.ixleza.ocr.fonts;

/**
 * The generic font families, which stand for whatever font of their kind is at hand.
 */
public enum GenericFontFamilies {
    MONOSPACE,
    SERIF,
    SANS_SERIF
}
