package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * A colour of the DeviceRGB colour space; each component is 0 to 1.
 */
public class PdfRgbColor extends DeviceColorValue {
	private final double r;
	private final double g;
	private final double b;

	PdfRgbColor(double r, double g, double b) {
		super(ColorSpaceType.DEVICE_RGB, r, g, b);
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public double getR() {
		return r;
	}

	public double getG() {
		return g;
	}

	public double getB() {
		return b;
	}
}
