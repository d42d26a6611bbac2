package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of objects of the mid level object model. A kind that is also a PDF /Type value
 * is written as that name.
 */
@AtalaInternal
public enum PdfObjectType {
	NAME,
	NULL,
	BOOLEAN,
	NUMBER,
	STRING,
	BINARY_DATA,
	ARRAY,
	DICTIONARY,
	STREAM,
	OBJECT_DEF,
	PROCEDURE,
	MARK,
	X_OBJECT("XObject");

	private final String pdfName;

	PdfObjectType() {
		this.pdfName = name();
	}

	PdfObjectType(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
