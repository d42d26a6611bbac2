package com.ixleza.ocr;

/// <summary>
/// The data of a recognized glyph.
/// </summary>
public interface OcrGlyphAccessor
{
	/// <summary>
	/// Returns the text of this glyph.
	/// </summary>
	String getText();

	/// <summary>
	/// Sets the OcrGlyph that this data belongs to.
	/// </summary>
	void setGlyph(OcrGlyph value);
}
