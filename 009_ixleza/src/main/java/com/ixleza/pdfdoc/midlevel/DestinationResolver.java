package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A to-do item of the catalog: a destination read from a source destination that names its
 * page by number gets the page of that number, once the catalog's page tree can be walked.
 */
@AtalaInternal
public class DestinationResolver {
	private final PdfDocument catalog;
	private final int pageIndex;
	private final MidLevelDocument document;
	private final ExplicitDestination target;

	public DestinationResolver(ExplicitDestination source, PdfDocument catalog, int pageIndex, MidLevelDocument document,
			ExplicitDestination target) {
		this.catalog = catalog;
		this.pageIndex = pageIndex;
		this.document = document;
		this.target = target;
	}

	/**
	 * Finds the page in the page tree (/Pages, /Kids, /Count) and points the destination at it.
	 *
	 * @return whether the page was found
	 */
	public boolean resolve() {
		PageTree pages = catalog.getPages();
		if (pages == null || pageIndex < 0 || pageIndex >= pages.getKids().size())
			return false;
		target.setPage(pages.getKids().get(pageIndex).getSourceProxy());
		return true;
	}
}
