package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The reading order of a document's text (/Direction).
 */
@AtalaInternal
public enum MLReadingOrder {
	L2R("L2R"),
	R2L("R2L");

	private final String pdfName;

	MLReadingOrder(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
