package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The page that a destination points at: a page of a file, known by its cross-reference
 * entry, or a page object in memory. The empty page is neither.
 */
@AtalaInternal
public class PageReference {
	protected PageReference() {
	}

	/**
	 * @return a reference to no page.
	 */
	public static PageReference emptyPage(MidLevelDocument document) {
		return new PageReference();
	}

	/**
	 * @return the cross-reference entry of the page, or null for a page in memory.
	 */
	public XrefEntry getXrefEntry() {
		return null;
	}

	/**
	 * @return the page object, or null when there is none.
	 */
	public Object getPage() {
		return null;
	}
}
