package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * A font descriptor: the metrics of a font in glyph space.
 */
@AtalaInternal
public class FontDescriptor extends DelayableObject {
	private double ascent;
	private double descent;
	private double leading;
	private Rectangle2D.Float fontBBox = new Rectangle2D.Float();

	@PdfProperty(flags = 8)
	public final String getType() {
		return "FontDescriptor";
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

	@PdfProperty(flags = 4)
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
