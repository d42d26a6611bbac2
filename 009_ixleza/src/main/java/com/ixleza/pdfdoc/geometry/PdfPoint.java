/*
 * Holds an unchanging x, y pair that is serializable, so it can be part of a serialized TableRow.
 */
package com.ixleza.pdfdoc.geometry;

import java.io.Serializable;

/**
 * A point in PDF space.
 */
public final class PdfPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double x;
	private final double y;

	public PdfPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
