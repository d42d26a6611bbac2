/*
 * Builds one manager per resource kind for a single page or template, each fed from the matching
 * shared cache of the DocumentResourceMap. Local names are therefore counted per page, while the
 * written objects are shared. addTo copies only the entries present when it runs, so it must come
 * after all names have been requested.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLocalImageManager;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfResource;
import com.ixleza.pdfdoc.midlevel.ResourceDictionary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resources that one page or template uses, by their local names.
 */
public class LocalResources {
	private final DocumentResourceMap documentResourceMap;
	private final ImportResourceInfo importResourceInfo;
	private final PdfLocalFontManager fonts;
	private final PdfLocalImageManager images;
	private final PdfLocalTemplateManager templates;
	private final PdfLocalColorSpaceManager colorSpaces;

	public LocalResources(DocumentResourceMap documentResourceMap, ImportResourceInfo importResourceInfo) {
		this.documentResourceMap = documentResourceMap;
		this.importResourceInfo = importResourceInfo;
		fonts = new PdfLocalFontManager(documentResourceMap.getFonts());
		images = new PdfLocalImageManager(documentResourceMap.getImages());
		// The template manager takes the whole map rather than one cache, because it needs the
		// writer and builds a nested LocalResources for each template's content.
		templates = new PdfLocalTemplateManager(documentResourceMap);
		colorSpaces = new PdfLocalColorSpaceManager(documentResourceMap.getColorSpaces());
	}

	public final DocumentResourceMap getDocumentResourceMap() {
		return documentResourceMap;
	}

	public final ImportResourceInfo getImportResourceInfo() {
		return importResourceInfo;
	}

	public final PdfLocalFontManager getFonts() {
		return fonts;
	}

	public final PdfLocalImageManager getImages() {
		return images;
	}

	public final PdfLocalTemplateManager getTemplates() {
		return templates;
	}

	public final PdfLocalColorSpaceManager getColorSpaces() {
		return colorSpaces;
	}

	/**
	 * Puts the resources used into a resource dictionary: fonts, XObjects (images and templates) and colour spaces.
	 */
	public void addTo(ResourceDictionary resources) {
		add(resources, PdfResource.ResourceType.FONT, fonts.getLocalObjects());
		// Images are kept as holders, so each is swapped for its image dictionary before being
		// added.
		Map<String, Object> imageObjects = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, PdfImageHolder> image : images.getLocalObjects().entrySet())
			imageObjects.put(image.getKey(), image.getValue().getImageDictionary());
		add(resources, PdfResource.ResourceType.X_OBJECT, imageObjects);
		// Templates are merged by putAll into the same XObject dictionary as the images, after
		// them.
		add(resources, PdfResource.ResourceType.X_OBJECT, templates.getLocalObjects());
		add(resources, PdfResource.ResourceType.COLOR_SPACE, colorSpaces.getLocalObjects());
	}

	private static void add(ResourceDictionary resources, PdfResource.ResourceType type, Map<String, ?> objects) {
		// Skipping empty maps keeps a kind with no resources out of the dictionary entirely.
		if (objects.isEmpty())
			return;
		Object category = resources.getResourceClass(type);
		// A category that is missing or is not a DelayableObject is replaced by a fresh one stored
		// under the type's string form. An existing one is extended, so repeated calls merge
		// entries rather than replace the category.
		if (!(category instanceof DelayableObject)) {
			category = new DelayableObject();
			resources.getExtraEntries().put(type.toString(), category);
		}
		((DelayableObject) category).getExtraEntries().putAll(objects);
	}
}
