/*
 * Builds a stroked circular arc as a path: the angles become a positive sweep, which is split into
 * pieces of at most a quarter circle, each drawn as one cubic curve with control points on the
 * tangents.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * An arc of a circle from a start angle counterclockwise to an end angle, in degrees, stroked.
 * It is drawn as cubic curves of at most a quarter circle each.
 */
public class PdfArc extends PdfShape {
	private final PdfPoint center;
	private final double radius;
	private final double startAngle;
	private final double endAngle;

	public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor color, double lineWidth) {
		super(color, lineWidth);
		this.center = center;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	@Override
	protected List<PdfPathOperation> getPathOperations() {
		// A sweep of zero or less gets 360 added until it is positive, so 90 to 0 gives 270, and
		// equal angles give a full circle.
		double sweep = endAngle - startAngle;
		while (sweep <= 0)
			sweep += 360;
		return arc(center, radius, Math.toRadians(startAngle), Math.toRadians(sweep));
	}

	static List<PdfPathOperation> arc(PdfPoint c, double r, double start, double sweep) {
		List<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
		// The epsilon keeps a sweep that is a multiple of π/2, blurred by rounding, from getting
		// an extra piece; 2π gives 4 parts.
		int parts = (int) Math.ceil(sweep / (Math.PI / 2) - 1e-9);
		double step = sweep / parts;
		// This is the tangent length of each control point; for a quarter circle, 4/3·tan(π/8) is
		// about 0.5523 of r.
		double k = 4.0 / 3.0 * Math.tan(step / 4) * r;
		ops.add(PdfPathOperation.moveTo(new PdfPoint(c.getX() + r * Math.cos(start), c.getY() + r * Math.sin(start))));
		for (int i = 0; i < parts; i++) {
			double a0 = start + i * step;
			double a1 = a0 + step;
			ops.add(PdfPathOperation.curveTo(
					new PdfPoint(c.getX() + r * Math.cos(a0) - k * Math.sin(a0), c.getY() + r * Math.sin(a0) + k * Math.cos(a0)),
					new PdfPoint(c.getX() + r * Math.cos(a1) + k * Math.sin(a1), c.getY() + r * Math.sin(a1) - k * Math.cos(a1)),
					new PdfPoint(c.getX() + r * Math.cos(a1), c.getY() + r * Math.sin(a1))));
		}
		return ops;
	}
}
