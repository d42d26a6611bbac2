package com.ixleza.ocr.fonts;

/**
 * A style of a font face; a face with none of them is regular.
 */
public enum FontStyle {
    BOLD,
    ITALIC
}
