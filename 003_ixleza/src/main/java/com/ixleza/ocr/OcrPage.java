package com.ixleza.ocr;

import java.util.ArrayList;

/// <summary>
/// A page of OCR results: its glyphs in reading order.  A line ends with a glyph
/// whose text is a line ending.
/// </summary>
public class OcrPage
{
	private ArrayList<OcrGlyph> glyphs = new ArrayList<OcrGlyph>();

	/// <summary>
	/// The glyphs of this page, in reading order.
	/// </summary>
	public final ArrayList<OcrGlyph> getGlyphs()
	{
		return glyphs;
	}

	/// <summary>
	/// Return the text of this page as a string.
	/// </summary>
	/// <param name="normalizeLineEndingToSpace">true to turn each line ending into a space.</param>
	public String getTextString(boolean normalizeLineEndingToSpace)
	{
		StringBuilder builder = new StringBuilder();
		for (OcrGlyph glyph : glyphs)
			builder.append(glyph.getAccessor().getText());

		String text = builder.toString();
		return normalizeLineEndingToSpace ? text.replaceAll("\r\n|\r|\n", " ") : text;
	}
}
