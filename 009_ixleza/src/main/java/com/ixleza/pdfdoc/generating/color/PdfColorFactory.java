package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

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

	/**
	 * @return the DeviceRGB colour of a Java colour
	 */
	public static PdfColor fromColor(java.awt.Color color) {
		return fromRgb(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0);
	}

	/**
	 * @return the DeviceGray colour of a level of 0 (black) to 1 (white)
	 */
	public static PdfColor fromGray(double gray) {
		return new DeviceColorValue(ColorSpaceType.DEVICE_GRAY, gray);
	}
}
