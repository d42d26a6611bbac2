/*
 * Holds one writer and four ResourceSource caches, keyed by global resource name, that every
 * LocalResources built on this map shares. The local managers shown look up these caches before
 * making an object, so a font, template or colour space is turned into its written object once and
 * reused by each page or template that names it.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfTemplateForm;
import com.ixleza.pdfdoc.midlevel.TrueTypeFont;

/**
 * The objects that the resources of a document are written as, shared by its pages and templates,
 * and the writer they are written with.
 */
public class DocumentResourceMap {
	private final PdfDocumentWriter writer;
	private final ResourceSource<TrueTypeFont> fonts = new ResourceSource<TrueTypeFont>();
	private final ResourceSource<PdfImageHolder> images = new ResourceSource<PdfImageHolder>();
	/**
	 * Template forms are cached here too, so a template drawn on several pages is rendered into
	 * its form once.
	 */
	private final ResourceSource<PdfTemplateForm> templates = new ResourceSource<PdfTemplateForm>();
	private final ResourceSource<PdfArray> colorSpaces = new ResourceSource<PdfArray>();

	public DocumentResourceMap(PdfDocumentWriter writer) {
		this.writer = writer;
	}

	public final PdfDocumentWriter getWriter() {
		return writer;
	}

	public final ResourceSource<TrueTypeFont> getFonts() {
		return fonts;
	}

	public final ResourceSource<PdfImageHolder> getImages() {
		return images;
	}

	public final ResourceSource<PdfTemplateForm> getTemplates() {
		return templates;
	}

	public final ResourceSource<PdfArray> getColorSpaces() {
		return colorSpaces;
	}
}
