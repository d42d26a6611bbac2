package com.ixleza.pdfdoc.generating.color;

/**
 * Makes colours.
 */
public final class PdfColorFactory {
	private PdfColorFactory() {
	}

	/**
	 * @return the DeviceRGB colour of three components of 0 to 1
	 */
	public static PdfColor fromRgb(double r, double g, double b) {
		return new PdfRgbColor(r, g, b);
	}
}
