package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;

/**
 * The named resources of a document that its pages and templates use: fonts, images, templates
 * and colour spaces.
 */
public class GlobalResources {
	private final PdfFontManager fonts;
	private final ImageCollection images = new ImageCollection();
	private final TemplateCollection templates = new TemplateCollection();
	private final ColorSpaceCollection colorSpaces = new ColorSpaceCollection();

	/**
	 * @param fontAggregator finds the fonts that are added by name
	 */
	public GlobalResources(FontAggregator fontAggregator) {
		fonts = new PdfFontManager(fontAggregator);
	}

	public final PdfFontManager getFonts() {
		return fonts;
	}

	public final ImageCollection getImages() {
		return images;
	}

	public final TemplateCollection getTemplates() {
		return templates;
	}

	public final ColorSpaceCollection getColorSpaces() {
		return colorSpaces;
	}
}
