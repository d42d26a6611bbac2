package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What the public model is turned into mid-level objects against: the catalog being written,
 * whose page tree gives the pages that destinations point at.
 */
@AtalaInternal
public class MidLevelConversionContext {
	private final PdfDocument catalog;

	public MidLevelConversionContext(PdfDocument catalog) {
		this.catalog = catalog;
	}

	/**
	 * @return the page at the index, or null when the document has no such page.
	 */
	public PageReference getPage(int pageIndex) {
		PageTree pages = catalog.getPages();
		return pages == null || pageIndex < 0 || pageIndex >= pages.getKids().size() ? null : pages.getKids().get(pageIndex);
	}
}
