package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A page dictionary of the mid level.
 */
@AtalaInternal
public class MLPdfPage extends DelayableObject {
	private ResourceDictionary resources;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Page";
	}

	@PdfProperty
	public final ResourceDictionary getResources() {
		return resources;
	}

	public final void setResources(ResourceDictionary resources) {
		this.resources = resources;
	}

	public Object getResourceClass(PdfResource.ResourceType type) {
		return resources == null ? null : resources.getResourceClass(type);
	}

	public Object getResource(PdfResource.ResourceType type, String name) {
		return resources == null ? null : resources.getResource(type, name);
	}
}
