package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

/// <summary>
/// Builds the fonts that glyphs are shown in.
/// </summary>
public interface FontBuilder
{
	Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException;
}
