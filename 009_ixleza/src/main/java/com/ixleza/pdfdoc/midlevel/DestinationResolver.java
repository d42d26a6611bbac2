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
		Object page = findPage(catalog.getExtraEntries().get("Pages"), new int[] { pageIndex });
		XrefEntry entry = page == null ? null : document.getXrefEntry(page);
		if (entry == null)
			return false;
		target.setPage(document.getProxyCache().getProxy(entry));
		return true;
	}

	private static Object findPage(Object node, int[] remaining) {
		if (!(node instanceof DelayableObject))
			return null;
		Object kids = ((DelayableObject) node).getExtraEntries().get("Kids");
		if (!(kids instanceof Object[]))
			return remaining[0]-- == 0 ? node : null;
		for (Object kid : (Object[]) kids) {
			Object found = findPage(kid, remaining);
			if (found != null)
				return found;
			if (remaining[0] < 0)
				return null;
		}
		return null;
	}
}
