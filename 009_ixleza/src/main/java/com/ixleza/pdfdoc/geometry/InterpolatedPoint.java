package com.ixleza.pdfdoc.geometry;

/**
 * A point on the line between two points.
 */
final class InterpolatedPoint {
	private final double x;
	private final double y;

	private InterpolatedPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * @return the point at the fraction t of the way from (x0, y0) to (x1, y1).
	 */
	static InterpolatedPoint lerp(double x0, double y0, double x1, double y1, double t) {
		return new InterpolatedPoint(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t);
	}

	double getX() {
		return x;
	}

	double getY() {
		return y;
	}
}
