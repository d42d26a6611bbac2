package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The transform parameters dictionary of a signature reference; each transform method has its own kind.
 */
@AtalaInternal
public class TransformParams extends DelayableObject {
	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "TransformParams";
	}
}
