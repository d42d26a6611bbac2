/*
 * Holds the items of a parsed array in the order read; the "]" and "}" procedures of PdfContext
 * build it from the interpreter stack.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An array object read from a PDF file.
 */
@AtalaInternal
public class PdfArray extends PdfObject {
	private final PdfObject[] items;

	public PdfArray(PdfObject[] items) {
		this.items = items;
	}

	public final PdfObject get(int index) {
		return items[index];
	}

	public final int length() {
		return items.length;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.ARRAY;
	}
}
