package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;

/**
 * What an annotation is written into mid-level objects against: its page, and where the
 * resources of the page's imported content come from.
 */
public class ProjectionContext {
	private final PdfPageProxy proxy;
	private final ImportResourceInfo pageImportResourceInfo;

	public ProjectionContext(PdfPageProxy proxy, ImportResourceInfo pageImportResourceInfo) {
		this.proxy = proxy;
		this.pageImportResourceInfo = pageImportResourceInfo;
	}

	public final PdfPageProxy getProxy() {
		return proxy;
	}

	public final ImportResourceInfo getPageImportResourceInfo() {
		return pageImportResourceInfo;
	}
}
