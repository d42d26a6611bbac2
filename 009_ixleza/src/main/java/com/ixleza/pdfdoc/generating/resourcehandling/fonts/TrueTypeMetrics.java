/*
 * Gives the metrics of a simple TrueType font dictionary: ascent, descent, leading and bounds are
 * copied once from its descriptor, and each character's advance comes from its Widths array.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.TrueTypeFont;

import java.awt.geom.Rectangle2D;

/**
 * The metrics of a simple TrueType font dictionary: its descriptor and its Widths array.
 */
class TrueTypeMetrics extends PdfFontMetrics {
	private final TrueTypeFont font;

	TrueTypeMetrics(TrueTypeFont font) {
		this.font = font;
		FontDescriptor descriptor = font.getFontDescriptor();
		// Without a descriptor, the inherited zero metrics and empty bounds stay.
		if (descriptor != null) {
			setAscent(descriptor.getAscent());
			setDescent(descriptor.getDescent());
			setLeading(descriptor.getLeading());
			Rectangle2D.Float box = descriptor.getFontBBox();
			setFontBounds(new PdfBounds(box.getMinX(), box.getMinY(), box.getWidth(), box.getHeight()));
		}
	}

	@Override
	protected PdfPoint getCharMetrics(char charCode, PdfTransform transform) {
		double[] widths = font.getWidths();
		// With a first char of 32, 'A' (65) reads index 33; codes out of range, or no array, give
		// width 0.
		int index = charCode - font.getFirstChar();
		double width = widths != null && index >= 0 && index < widths.length ? widths[index] : 0;
		return transform.transform(new PdfPoint(width, 0));
	}
}
