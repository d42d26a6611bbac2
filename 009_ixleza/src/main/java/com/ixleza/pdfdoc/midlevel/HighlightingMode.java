package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How a widget is highlighted when it is clicked (/H).
 */
@AtalaInternal
public enum HighlightingMode {
	N("N"),
	I("I"),
	O("O"),
	P("P"),
	T("T");

	private final String pdfName;

	HighlightingMode(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
