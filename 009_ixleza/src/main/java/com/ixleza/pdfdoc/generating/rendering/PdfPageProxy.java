package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.MLPdfPage;

/**
 * The page object that content is being written for.
 */
public class PdfPageProxy {
	private final MLPdfPage page;

	public PdfPageProxy(MLPdfPage page) {
		this.page = page;
	}

	public final MLPdfPage getPage() {
		return page;
	}
}
