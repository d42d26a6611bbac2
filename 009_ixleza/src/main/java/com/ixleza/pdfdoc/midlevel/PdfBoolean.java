package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A boolean object read from a PDF file.
 */
@AtalaInternal
public class PdfBoolean extends PdfObject {
	private final boolean value;

	public PdfBoolean(boolean value) {
		this.value = value;
	}

	public final boolean getValue() {
		return value;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.BOOLEAN;
	}
}
