package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The encoding of the samples of a sound (/E).
 */
@AtalaInternal
public enum SoundEncoding {
	RAW("Raw"),
	SIGNED("Signed"),
	MU_LAW("muLaw"),
	A_LAW("ALaw");

	private final String pdfName;

	SoundEncoding(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
