package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A markup annotation, which has an author (/T).
 */
@AtalaInternal
public class SimpleFileMarkupAnnotation extends PdfAnnotation {
	private String t;

	/**
	 * The author of the annotation.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.1)
	public final String getT() {
		return t;
	}

	public final void setT(String value) {
		t = value;
	}
}
