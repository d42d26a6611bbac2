package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object that writes itself, either in place or, when the writer holds a reference to
 * it, as the definition of an indirect object.
 */
@AtalaInternal
public interface ReferenceableWritable {
	void toStream(XrefEntry entry, PdfDocumentWriter writer);
}
