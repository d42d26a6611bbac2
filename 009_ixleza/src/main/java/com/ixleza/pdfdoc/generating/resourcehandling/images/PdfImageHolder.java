package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.PdfImageDictionary;

/**
 * Holds the image XObject that an image resource is written as.
 */
public class PdfImageHolder {
	private final PdfImageDictionary imageDictionary;

	public PdfImageHolder(PdfImageDictionary imageDictionary) {
		this.imageDictionary = imageDictionary;
	}

	public final PdfImageDictionary getImageDictionary() {
		return imageDictionary;
	}
}
