package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The settings of the JPEG (DCT) codec.
 */
public class PdfDctImageCodecDetails {
	private final int quality;

	/**
	 * @param quality the JPEG quality, 1 to 100
	 */
	public PdfDctImageCodecDetails(int quality) {
		this.quality = quality;
	}

	public final int getQuality() {
		return quality;
	}
}
