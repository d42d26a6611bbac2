package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A resource dictionary (/Resources): the resources of a page or form by category and name.
 */
@AtalaInternal
public class ResourceDictionary extends DelayableObject {
	/**
	 * @return the dictionary of a category, or null when there is none.
	 */
	public Object getResourceClass(PdfResource.ResourceType type) {
		return getExtraEntries().get(type.toString());
	}

	/**
	 * @return the resource of a category by name, or null when there is none.
	 */
	public Object getResource(PdfResource.ResourceType type, String name) {
		Object category = getResourceClass(type);
		return category instanceof DelayableObject ? ((DelayableObject) category).getExtraEntries().get(name) : null;
	}
}
