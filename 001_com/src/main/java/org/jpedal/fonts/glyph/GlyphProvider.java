package org.jpedal.fonts.glyph;

/**
 * an add-on that supplies glyphs
 */
public interface GlyphProvider {
}
