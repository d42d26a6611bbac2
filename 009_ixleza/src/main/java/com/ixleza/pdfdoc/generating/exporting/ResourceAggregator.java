package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ResourceBackedPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResourceDictionary;

/**
 * Gathers the resources that content uses into the resource dictionary of its page or form.
 */
public class ResourceAggregator {
	private final PdfDocumentWriter writer;
	private final ResourceDictionary resources;
	private final ImportResourceInfo importResourceInfo;

	public ResourceAggregator(PdfDocumentWriter writer, ResourceDictionary resources, ImportResourceInfo importResourceInfo) {
		this.writer = writer;
		this.resources = resources;
		this.importResourceInfo = importResourceInfo;
	}

	/**
	 * Adds the resources that the renderer's content used.
	 */
	public void aggregate(ResourceBackedPageRenderer renderer) {
		renderer.getLocalResources().addTo(resources);
	}

	/**
	 * Adds a font of the document to the resources.
	 *
	 * @return the font's local name
	 */
	public String aggregateFont(LocalResources local, GlobalResources global, String fontName) {
		String localName = local.getFonts().localResourceNameForGlobalResource(fontName, global);
		local.addTo(resources);
		return localName;
	}
}
