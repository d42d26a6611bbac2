package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A catalog entry that waits until the pages are written: its action (/A) points at a page of
 * the source file until the page tree gives the page it became.
 */
@AtalaInternal
public class CatalogCompleteMemo extends DelayableObject {
	private Object a;

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final Object getA() {
		return a;
	}

	public final void setA(Object value) {
		a = value;
	}
}
