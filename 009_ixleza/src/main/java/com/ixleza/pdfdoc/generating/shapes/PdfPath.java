/*
 * Records path operations in call order and is filled by the non-zero winding rule when it is
 * rendered through the shape base class; it also measures the bounds of every recorded point.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of lines and cubic curves, filled with a colour by the non-zero winding rule.
 */
public class PdfPath extends PdfShape {
	private final ArrayList<PdfPathOperation> pathOperations = new ArrayList<PdfPathOperation>();

	public PdfPath(PdfColor fillColor) {
		// A line width of 0 makes the base class fill the path instead of stroking it.
		super(fillColor, 0);
	}

	@Override
	public final List<PdfPathOperation> getPathOperations() {
		// The live list is returned, so changes made through it alter the path itself.
		return pathOperations;
	}

	public void moveTo(double x, double y) {
		pathOperations.add(PdfPathOperation.moveTo(new PdfPoint(x, y)));
	}

	public void lineTo(double x, double y) {
		pathOperations.add(PdfPathOperation.lineTo(new PdfPoint(x, y)));
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		pathOperations.add(PdfPathOperation.curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3)));
	}

	public void close() {
		pathOperations.add(PdfPathOperation.close());
	}

	/**
	 * @return the smallest rectangle that holds every point of the path, control points included.
	 */
	public PdfBounds getBounds() {
		// The extremes start inverted so that the first point replaces them; with no points, min
		// stays above max and empty bounds are returned.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (PdfPathOperation op : pathOperations) {
			for (PdfPoint p : op.getPoints()) {
				minX = Math.min(minX, p.getX());
				minY = Math.min(minY, p.getY());
				maxX = Math.max(maxX, p.getX());
				maxY = Math.max(maxY, p.getY());
			}
		}
		return minX > maxX ? PdfBounds.empty() : new PdfBounds(minX, minY, maxX - minX, maxY - minY);
	}
}
