package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a viewer's print dialog prints both sides of the paper (/Duplex).
 */
@AtalaInternal
public enum MLDuplexMode {
	SIMPLEX("Simplex"),
	DUPLEX_FLIP_SHORT_EDGE("DuplexFlipShortEdge"),
	DUPLEX_FLIP_LONG_EDGE("DuplexFlipLongEdge");

	private final String pdfName;

	MLDuplexMode(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
