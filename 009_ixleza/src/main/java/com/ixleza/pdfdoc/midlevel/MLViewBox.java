package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The page boxes that a viewer shows or prints (/ViewArea, /PrintClip...).
 */
@AtalaInternal
public enum MLViewBox {
	MEDIA_BOX("MediaBox"),
	CROP_BOX("CropBox"),
	BLEED_BOX("BleedBox"),
	TRIM_BOX("TrimBox"),
	ART_BOX("ArtBox");

	private final String pdfName;

	MLViewBox(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
