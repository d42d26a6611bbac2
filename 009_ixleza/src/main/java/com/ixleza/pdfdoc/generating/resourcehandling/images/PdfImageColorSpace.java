package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The colour space of the samples of an image.
 */
public enum PdfImageColorSpace {
	RGB,
	GRAY,
	CMYK,
	INDEXED
}
