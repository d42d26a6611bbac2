package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The subtypes of an external object (/Subtype of an XObject), written as their PDF names.
 */
@AtalaInternal
public enum XObjectSubtype {
	IMAGE("Image");

	private final String pdfName;

	XObjectSubtype(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
