package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The compression of the data of an image object.
 */
@AtalaInternal
public enum PdfCompression {
	NONE,
	CCITT_GROUP_4,
	RUN_LENGTH,
	LZW,
	FLATE,
	JBIG2,
	DCT,
	JPX
}
