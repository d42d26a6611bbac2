package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform method of a signature reference: what the signature covers.
 */
@AtalaInternal
public enum TransformMethod {
	DOC_MDP("DocMDP"), UR("UR"), FIELD_MDP("FieldMDP");

	private final String pdfName;

	TransformMethod(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
