package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * How the samples of an image are compressed in the document.
 */
public enum PdfImageCodec {
	NONE,
	JPEG,
	CCITT_GROUP_4,
	FLATE,
	JBIG2,
	JPEG_2000,
	LZW,
	RLE
}
