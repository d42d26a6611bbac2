package com.ixleza.pdfdoc.generating.rendering;

/**
 * How a line is stroked: its width, caps, joins, miter limit and dash pattern. The default is the
 * one a content stream starts with: 1 point wide, butt caps, miter joins, a limit of 10, solid.
 */
public class PdfLineStyle {
	private PdfLineCapStyle capStyle = PdfLineCapStyle.BUTT;
	private PdfLineJoinStyle joinStyle = PdfLineJoinStyle.MITER;
	private double miterLimit = 10;
	private double width = 1;
	private double[] dashPattern = new double[0];
	private int dashPhase;

	public PdfLineStyle() {
	}

	public PdfLineStyle(double width) {
		this.width = width;
	}

	public PdfLineStyle(PdfLineStyle other) {
		capStyle = other.capStyle;
		joinStyle = other.joinStyle;
		miterLimit = other.miterLimit;
		width = other.width;
		dashPattern = other.dashPattern.clone();
		dashPhase = other.dashPhase;
	}

	public final PdfLineCapStyle getCapStyle() {
		return capStyle;
	}

	public final void setCapStyle(PdfLineCapStyle value) {
		capStyle = value;
	}

	public final PdfLineJoinStyle getJoinStyle() {
		return joinStyle;
	}

	public final void setJoinStyle(PdfLineJoinStyle value) {
		joinStyle = value;
	}

	public final double getMiterLimit() {
		return miterLimit;
	}

	public final void setMiterLimit(double value) {
		miterLimit = value;
	}

	public final double getWidth() {
		return width;
	}

	public final void setWidth(double value) {
		width = value;
	}

	public final double[] getDashPattern() {
		return dashPattern;
	}

	public final void setDashPattern(double[] value) {
		dashPattern = value;
	}

	public final int getDashPhase() {
		return dashPhase;
	}

	public final void setDashPhase(int value) {
		dashPhase = value;
	}
}
