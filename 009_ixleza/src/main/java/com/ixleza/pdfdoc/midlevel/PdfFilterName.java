/*
 * Maps each filter to the name written for it, through toString; PdfCodecFactory.createEncoder
 * takes these values to make the matching encoder.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The filters of a stream, written as their PDF names.
 */
@AtalaInternal
public enum PdfFilterName {
	FLATE_DECODE("FlateDecode"),
	LZW_DECODE("LZWDecode"),
	RUN_LENGTH_DECODE("RunLengthDecode"),
	CCITT_FAX_DECODE("CCITTFaxDecode"),
	DCT_DECODE("DCTDecode"),
	JBIG2_DECODE("JBIG2Decode"),
	JPX_DECODE("JPXDecode");

	private final String pdfName;

	PdfFilterName(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
