/*
 * Draws a circle as an arc of a full turn from angle 0, made of four cubic curves, then closes the
 * path; a positive line width strokes it, otherwise it is filled.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.List;

/**
 * A circle, filled with a colour or, with a line width, stroked.
 */
public class PdfCircle extends PdfShape {
	private final PdfPoint center;
	private final double radius;

	public PdfCircle(PdfPoint center, double radius, PdfColor fillColor) {
		this(center, radius, fillColor, 0);
	}

	public PdfCircle(PdfPoint center, double radius, PdfColor color, double lineWidth) {
		super(color, lineWidth);
		this.center = center;
		this.radius = radius;
	}

	@Override
	protected List<PdfPathOperation> getPathOperations() {
		List<PdfPathOperation> ops = PdfArc.arc(center, radius, 0, 2 * Math.PI);
		// Closing joins the end back to the start, so a stroke gets a line join there instead of
		// two loose ends.
		ops.add(PdfPathOperation.close());
		return ops;
	}
}
