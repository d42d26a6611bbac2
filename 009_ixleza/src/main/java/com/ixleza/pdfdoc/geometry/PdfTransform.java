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
}
