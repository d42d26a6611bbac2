package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;

/**
 * The named resources of a document that its pages and templates use: fonts, images, templates
 * and colour spaces.
 */
public class GlobalResources {
	private final PdfFontManager fonts;
	private final ResourceCollection<PdfImageResource> images = new ResourceCollection<PdfImageResource>();
	private final TemplateCollection templates = new TemplateCollection();
	private final ResourceCollection<PdfColorSpaceResource> colorSpaces = new ResourceCollection<PdfColorSpaceResource>();

	/**
	 * @param fontAggregator finds the fonts that are added by name
	 */
	public GlobalResources(FontAggregator fontAggregator) {
		fonts = new PdfFontManager(fontAggregator);
	}

	public final PdfFontManager getFonts() {
		return fonts;
	}

	public final ResourceCollection<PdfImageResource> getImages() {
		return images;
	}

	public final TemplateCollection getTemplates() {
		return templates;
	}

	public final ResourceCollection<PdfColorSpaceResource> getColorSpaces() {
		return colorSpaces;
	}
}
