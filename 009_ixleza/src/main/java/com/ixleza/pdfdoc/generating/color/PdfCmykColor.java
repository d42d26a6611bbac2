package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * A colour of the DeviceCMYK colour space; each component is 0 to 1.
 */
public class PdfCmykColor extends DeviceColorValue {
	public PdfCmykColor(double c, double m, double y, double k) {
		super(ColorSpaceType.DEVICE_CMYK, c, m, y, k);
	}
}
