package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The page mode of a document that leaves full-screen mode.
 */
@AtalaInternal
public enum PageMode {
	USE_NONE("UseNone"),
	USE_OUTLINES("UseOutlines"),
	USE_THUMBS("UseThumbs"),
	USE_OC("UseOC");

	private final String pdfName;

	PageMode(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
