package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.color.DeviceColorValue;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

import java.util.List;

/**
 * The colour space of an image: a device colour space, a colour space resource of the document
 * known by name, or a palette of RGB colours.
 */
public class PdfImageColorSpaceInfo {
	private final PdfImageColorSpace colorSpace;
	private final String colorSpaceResourceName;
	private final List<PdfColor> palette;

	public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName) {
		this(colorSpace, colorSpaceResourceName, null);
	}

	public PdfImageColorSpaceInfo(PdfImageColorSpace colorSpace, String colorSpaceResourceName, List<PdfColor> palette) {
		this.colorSpace = colorSpace;
		this.colorSpaceResourceName = colorSpaceResourceName;
		this.palette = palette;
	}

	public final PdfImageColorSpace getColorSpace() {
		return colorSpace;
	}

	/**
	 * The colour space resource the samples are in, or null for the device or palette colour space.
	 */
	public final String getColorSpaceResourceName() {
		return colorSpaceResourceName;
	}

	public final List<PdfColor> getPalette() {
		return palette;
	}

	/**
	 * The device colour space of the palette's colours, or null when they have none.
	 */
	public final ColorSpaceType getUnderlyingPaletteColorSpace() {
		return palette != null && !palette.isEmpty() && palette.get(0) instanceof DeviceColorValue
				? ((DeviceColorValue) palette.get(0)).getColorSpace() : null;
	}
}
