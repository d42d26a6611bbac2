package com.ixleza.ocr.fonts;

import java.util.EnumSet;

/**
 * A font of a family in one size and style, and the font file that holds its face.
 */
public class Font {
    private final FontFamily fontFamily;
    private final float size;
    private final EnumSet<FontStyle> style;
    private final String path;

    /**
     * @param fontFamily The family of the font.
     * @param size The size of the font in points.
     * @param style The styles of the font.
     * @param path Absolute path to the font file.
     */
    public Font(FontFamily fontFamily, float size, EnumSet<FontStyle> style, String path) {
        this.fontFamily = fontFamily;
        this.size = size;
        this.style = style;
        this.path = path;
    }

    public FontFamily getFontFamily() {
        return fontFamily;
    }

    public float getSize() {
        return size;
    }

    public EnumSet<FontStyle> getStyle() {
        return style;
    }
}
