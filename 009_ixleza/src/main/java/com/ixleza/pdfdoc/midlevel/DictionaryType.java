/*
 * Maps each typed-dictionary kind to its /Type name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Type names of typed dictionaries.
 */
@AtalaInternal
public enum DictionaryType {
	SIG_REF("SigRef");

	private final String pdfName;

	DictionaryType(String pdfName) {
		this.pdfName = pdfName;
	}

	/**
	 * Gives the PDF name rather than the constant name, so SIG_REF prints as SigRef.
	 */
	@Override
	public String toString() {
		return pdfName;
	}
}
