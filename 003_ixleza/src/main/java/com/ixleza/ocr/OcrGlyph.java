package com.ixleza.ocr;

/// <summary>
/// A recognized glyph.  Its data (text, font, bounds, confidence) is held by its
/// <see cref="OcrGlyphAccessor"/>.
/// </summary>
public class OcrGlyph
{
	private final OcrGlyphAccessor accessor;

	/// <summary>
	/// Makes a glyph of the given data and links the data to it.
	/// </summary>
	public OcrGlyph(OcrGlyphAccessor accessor)
	{
		this.accessor = accessor;
		accessor.setGlyph(this);
	}

	/// <summary>
	/// The data of this glyph.
	/// </summary>
	public final OcrGlyphAccessor getAccessor()
	{
		return accessor;
	}
}
