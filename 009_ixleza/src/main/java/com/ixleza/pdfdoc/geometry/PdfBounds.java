package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A rectangle in PDF space, where y grows upwards: its left and bottom edges, width and height.
 */
public final class PdfBounds implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double left;
	private final double bottom;
	private final double width;
	private final double height;

	public PdfBounds(double left, double bottom, double width, double height) {
		this.left = left;
		this.bottom = bottom;
		this.width = width;
		this.height = height;
	}

	public static PdfBounds empty() {
		return new PdfBounds(0, 0, 0, 0);
	}

	public double getLeft() {
		return left;
	}

	public double getBottom() {
		return bottom;
	}

	public double getRight() {
		return left + width;
	}

	public double getTop() {
		return bottom + height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	/**
	 * @return whether the other rectangle lies wholly inside this one.
	 */
	public boolean contains(PdfBounds other) {
		return other.left >= left && other.bottom >= bottom && other.getRight() <= getRight() && other.getTop() <= getTop();
	}
}
