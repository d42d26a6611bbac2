/*
 * Fills a rectangle as a closed path through its four corners, starting at left-bottom, then
 * right-bottom, right-top and left-top.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.Arrays;
import java.util.List;

/**
 * A rectangle filled with a colour.
 */
public class PdfRectangle extends PdfShape {
	private final PdfBounds bounds;

	public PdfRectangle(PdfBounds bounds, PdfColor fillColor) {
		// A line width of 0 makes the base class fill the path.
		super(fillColor, 0);
		this.bounds = bounds;
	}

	@Override
	protected List<PdfPathOperation> getPathOperations() {
		// The list from Arrays.asList has a fixed size, so operations cannot be appended to it.
		return Arrays.asList(PdfPathOperation.moveTo(new PdfPoint(bounds.getLeft(), bounds.getBottom())),
				PdfPathOperation.lineTo(new PdfPoint(bounds.getRight(), bounds.getBottom())),
				PdfPathOperation.lineTo(new PdfPoint(bounds.getRight(), bounds.getTop())),
				PdfPathOperation.lineTo(new PdfPoint(bounds.getLeft(), bounds.getTop())), PdfPathOperation.close());
	}
}
