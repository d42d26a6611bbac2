/*
 * Lists the annotation subtypes, each holding its PDF name. toString returns that name, so
 * FREE_TEXT gives "FreeText" and not the Java constant name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Subtype of an annotation.
 */
@AtalaInternal
public enum AnnotationSubType {
	TEXT("Text"),
	SQUARE("Square"),
	CIRCLE("Circle"),
	STAMP("Stamp"),
	SOUND("Sound"),
	WIDGET("Widget"),
	FREE_TEXT("FreeText");

	private final String pdfName;

	AnnotationSubType(String pdfName) {
		this.pdfName = pdfName;
	}

	@Override
	public String toString() {
		return pdfName;
	}
}
