package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

/// <summary>
/// Maps the font names that an OCR engine reports to fonts that can be used.
/// </summary>
public interface FontMapper
{
	String mapToFontName(String fontName);

	FontFamily mapToFontFamily(String family);

	EnumSet<FontStyle> remapStyle(FontFamily fontFamily, EnumSet<FontStyle> style);
}
