/*
 * Maps each form field kind to its /FT name, which toString returns instead of the constant name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /FT of a form field.
 */
@AtalaInternal
public enum FieldType {
	BUTTON("Btn"),
	TEXT("Tx"),
	CHOICE("Ch"),
	SIGNATURE("Sig");

	private final String pdfName;

	FieldType(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
