package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The base of the font dictionaries of a resource dictionary.
 */
@AtalaInternal
public class FontEntry extends DelayableObject {
	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Font";
	}
}
