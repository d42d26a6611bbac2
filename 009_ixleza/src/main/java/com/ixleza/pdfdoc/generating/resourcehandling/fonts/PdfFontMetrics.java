package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The metrics of a font in PDF glyph space, 1000 units to the em: ascent, descent, leading,
 * the bounds of its glyphs, and the advance of each character.
 */
public abstract class PdfFontMetrics {
	private double ascent;
	private double descent;
	private double leading;
	private PdfBounds fontBounds = PdfBounds.empty();

	public final double getAscent() {
		return ascent;
	}

	public final void setAscent(double value) {
		ascent = value;
	}

	public final double getDescent() {
		return descent;
	}

	public final void setDescent(double value) {
		descent = value;
	}

	public final double getLeading() {
		return leading;
	}

	public final void setLeading(double value) {
		leading = value;
	}

	public final PdfBounds getFontBounds() {
		return fontBounds;
	}

	public final void setFontBounds(PdfBounds value) {
		fontBounds = value;
	}

	/**
	 * @return the advance of the text set in the font at the size, in points.
	 */
	public PdfPoint measureText(double fontSize, String text) {
		PdfTransform scale = PdfTransform.scale(fontSize / 1000.0, fontSize / 1000.0);
		double x = 0;
		double y = 0;
		for (int i = 0; i < text.length(); i++) {
			PdfPoint advance = getCharMetrics(text.charAt(i), scale);
			x += advance.getX();
			y += advance.getY();
		}
		return new PdfPoint(x, y);
	}

	/**
	 * @return the advance of the character, through the transform.
	 */
	protected abstract PdfPoint getCharMetrics(char charCode, PdfTransform transform);
}
