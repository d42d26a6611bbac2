package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * A colour as the values of its channels in a device colour space, or in a colour space
 * resource of the document known by its name.
 */
public class DeviceColorValue extends PdfColor {
	private final ColorSpaceType colorSpace;
	private final String colorSpaceResourceName;
	private final double[] channels;

	public DeviceColorValue(ColorSpaceType colorSpace, double... channels) {
		this.colorSpace = colorSpace;
		this.colorSpaceResourceName = null;
		this.channels = channels.clone();
	}

	/**
	 * A colour in the colour space resource of the name.
	 */
	public DeviceColorValue(String colorSpaceResourceName, double... channels) {
		this.colorSpace = ColorSpaceType.NONE;
		this.colorSpaceResourceName = colorSpaceResourceName;
		this.channels = channels.clone();
	}

	public DeviceColorValue(DeviceColorValue other) {
		this.colorSpace = other.colorSpace;
		this.colorSpaceResourceName = other.colorSpaceResourceName;
		this.channels = other.channels.clone();
	}

	public final ColorSpaceType getColorSpace() {
		return colorSpace;
	}

	/**
	 * The name of the colour space resource, or null for a device colour space.
	 */
	public final String getColorSpaceResourceName() {
		return colorSpaceResourceName;
	}

	public final double[] getChannels() {
		return channels;
	}

	public final boolean isDeviceColorSpace() {
		return colorSpaceResourceName == null;
	}
}
