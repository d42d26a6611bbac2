package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The colour space families that a document's images and output intent use.
 */
@AtalaInternal
public enum ColorSpaceType {
	NONE(""),
	DEVICE_GRAY("DeviceGray"),
	DEVICE_RGB("DeviceRGB"),
	DEVICE_CMYK("DeviceCMYK"),
	INDEXED("Indexed");

	private final String pdfName;

	ColorSpaceType(String pdfName) {
		this.pdfName = pdfName;
	}

	/**
	 * @return the PDF name of the colour space.
	 */
	public String nameString() {
		return pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
