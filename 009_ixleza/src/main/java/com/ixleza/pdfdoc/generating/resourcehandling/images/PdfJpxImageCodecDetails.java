package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The settings of the JPEG 2000 (JPX) codec.
 */
public class PdfJpxImageCodecDetails {
	private final double quality;

	public PdfJpxImageCodecDetails(double quality) {
		this.quality = quality;
	}

	public final double getQuality() {
		return quality;
	}
}
