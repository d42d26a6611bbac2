/*
 * Resolves colour space names against GlobalResources and writes each one as the array held by the
 * named resource. Local names run CS1, CS2 and so on, in order of first use.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.internals.PdfArray;

/**
 * The colour spaces that a page or a template uses.
 */
public class PdfLocalColorSpaceManager extends PdfLocalResourceManager<PdfArray> {
	public PdfLocalColorSpaceManager(ResourceSource<PdfArray> source) {
		super(source);
	}

	@Override
	protected PdfArray makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources) {
		return globalResources.getColorSpaces().get(resourceName).getColorSpaceHolder().getColorSpace();
	}

	@Override
	protected boolean hasResource(String resourceName, GlobalResources globalResources) {
		return globalResources.getColorSpaces().contains(resourceName);
	}

	@Override
	protected String getPrefix() {
		return "CS";
	}
}
