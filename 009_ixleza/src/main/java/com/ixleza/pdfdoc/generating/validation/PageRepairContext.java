package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.validation.RepairContext;

/**
 * Where a problem of something on a page was found: the page, or what holds it.
 */
public class PageRepairContext extends RepairContext {
	private final Object page;

	public PageRepairContext(Object page) {
		this.page = page;
	}

	public final Object getPage() {
		return page;
	}
}
