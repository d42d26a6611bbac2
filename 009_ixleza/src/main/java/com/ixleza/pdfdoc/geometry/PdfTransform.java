package com.ixleza.pdfdoc.geometry;

/**
 * An affine transform of PDF space, the matrix [a b c d e f] of the PDF reference.
 */
public final class PdfTransform {
	private final double[] matrix;

	private PdfTransform(double a, double b, double c, double d, double e, double f) {
		matrix = new double[] { a, b, c, d, e, f };
	}

	public static PdfTransform identity() {
		return new PdfTransform(1, 0, 0, 1, 0, 0);
	}

	public static PdfTransform translate(double x, double y) {
		return new PdfTransform(1, 0, 0, 1, x, y);
	}

	public static PdfTransform scale(double sx, double sy) {
		return new PdfTransform(sx, 0, 0, sy, 0, 0);
	}

	public boolean isIdentity() {
		return matrix[0] == 1 && matrix[1] == 0 && matrix[2] == 0 && matrix[3] == 1 && matrix[4] == 0 && matrix[5] == 0;
	}

	/**
	 * @return the six values of the matrix; changing them changes the transform.
	 */
	public double[] getMatrix() {
		return matrix;
	}

	public boolean isInvertable() {
		return matrix[0] * matrix[3] - matrix[1] * matrix[2] != 0;
	}

	public PdfTransform getInverse() {
		double[] m = matrix;
		double det = m[0] * m[3] - m[1] * m[2];
		return new PdfTransform(m[3] / det, -m[1] / det, -m[2] / det, m[0] / det,
				(m[2] * m[5] - m[3] * m[4]) / det, (m[1] * m[4] - m[0] * m[5]) / det);
	}

	public PdfPoint transform(PdfPoint point) {
		double[] m = matrix;
		return new PdfPoint(m[0] * point.getX() + m[2] * point.getY() + m[4], m[1] * point.getX() + m[3] * point.getY() + m[5]);
	}

	/**
	 * Puts the other transform before this one, as the content stream operator cm does to the current matrix.
	 */
	public void concat(PdfTransform other) {
		double[] a = other.matrix;
		double[] m = matrix.clone();
		matrix[0] = a[0] * m[0] + a[1] * m[2];
		matrix[1] = a[0] * m[1] + a[1] * m[3];
		matrix[2] = a[2] * m[0] + a[3] * m[2];
		matrix[3] = a[2] * m[1] + a[3] * m[3];
		matrix[4] = a[4] * m[0] + a[5] * m[2] + m[4];
		matrix[5] = a[4] * m[1] + a[5] * m[3] + m[5];
	}
}
