package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The null object read from a PDF file.
 */
@AtalaInternal
public class PdfNull extends PdfObject {
	@Override
	public PdfObjectType getType() {
		return PdfObjectType.NULL;
	}

	@Override
	public String toString() {
		return "null";
	}
}
