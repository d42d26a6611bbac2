package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Maps the text of a keyword token to the procedure that the interpreter runs for it.
 */
@AtalaInternal
public interface PdfObjectLookup {
	/**
	 * @return the procedure for the keyword, or null when the keyword has none
	 */
	PdfObject get(String name);
}
