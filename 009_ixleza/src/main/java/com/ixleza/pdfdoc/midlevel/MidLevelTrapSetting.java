package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Trapped entry of the document information; NONE leaves the entry out.
 */
@AtalaInternal
public enum MidLevelTrapSetting {
	TRUE("True"),
	FALSE("False"),
	NONE("None"),
	UNKNOWN("Unknown");

	private final String pdfName;

	MidLevelTrapSetting(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
