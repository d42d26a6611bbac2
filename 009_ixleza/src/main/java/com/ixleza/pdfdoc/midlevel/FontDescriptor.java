package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * A font descriptor: the metrics of a font in glyph space.
 */
@AtalaInternal
public class FontDescriptor extends DelayableObject {
	private String fontName;
	private int flags;
	private double italicAngle;
	private double capHeight;
	private double stemV;
	private PdfStream fontFile2;
	private double ascent;
	private double descent;
	private double leading;
	private Rectangle2D.Float fontBBox = new Rectangle2D.Float();

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "FontDescriptor";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getFontName() {
		return fontName;
	}

	public final void setFontName(String value) {
		fontName = value;
	}

	/**
	 * The font's characteristics, such as 32 for a font of the standard Latin characters.
	 */
	@PdfProperty
	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int value) {
		flags = value;
	}

	@PdfProperty
	public final double getItalicAngle() {
		return italicAngle;
	}

	public final void setItalicAngle(double value) {
		italicAngle = value;
	}

	@PdfProperty
	public final double getCapHeight() {
		return capHeight;
	}

	public final void setCapHeight(double value) {
		capHeight = value;
	}

	@PdfProperty
	public final double getStemV() {
		return stemV;
	}

	public final void setStemV(double value) {
		stemV = value;
	}

	/**
	 * The embedded TrueType font file.
	 */
	@PdfProperty(flags = 5)
	public final PdfStream getFontFile2() {
		return fontFile2;
	}

	public final void setFontFile2(PdfStream value) {
		fontFile2 = value;
	}

	@PdfProperty
	public final double getAscent() {
		return ascent;
	}

	public final void setAscent(double value) {
		ascent = value;
	}

	@PdfProperty
	public final double getDescent() {
		return descent;
	}

	public final void setDescent(double value) {
		descent = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final double getLeading() {
		return leading;
	}

	public final void setLeading(double value) {
		leading = value;
	}

	@PdfProperty
	public final Rectangle2D.Float getFontBBox() {
		return fontBBox;
	}

	public final void setFontBBox(Rectangle2D.Float value) {
		fontBBox = value;
	}
}
