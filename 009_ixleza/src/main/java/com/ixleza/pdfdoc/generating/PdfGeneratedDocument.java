package com.ixleza.pdfdoc.generating;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.pdfdoc.PdfBookmarkTree;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.FileSystemFontAggregator;
import com.ixleza.pdfdoc.midlevel.MidLevelConversionContext;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PageTree;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.pdfdoc.JoltPdfProduct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * A new PDF document: its pages, the resources they use (fonts, images, templates, colour spaces)
 * and its bookmarks, written out by save.
 */
public class PdfGeneratedDocument {
	private GlobalResources resources;
	private List<PdfGeneratedPage> pages;
	private PdfBookmarkTree bookmarks;

	/**
	 * A document whose fonts are found among the installed fonts. Needs a PDF licence.
	 */
	public PdfGeneratedDocument() {
		JoltPdfProduct.checkLicense();
		init(FileSystemFontAggregator.makeOSDependentAggregator());
	}

	final void init(FontAggregator fonts) {
		resources = new GlobalResources(fonts);
		pages = new ArrayList<PdfGeneratedPage>();
		bookmarks = new PdfBookmarkTree();
	}

	public final GlobalResources getResources() {
		return resources;
	}

	public final List<PdfGeneratedPage> getPages() {
		return pages;
	}

	public final PdfBookmarkTree getBookmarks() {
		return bookmarks;
	}

	/**
	 * Draws every page and writes the document.
	 */
	public void save(ImageOutputStream out) throws IOException {
		PdfDocumentWriter writer = new PdfDocumentWriter(out);
		DocumentResourceMap documentResources = new DocumentResourceMap(writer);
		PdfDocument catalog = new PdfDocument();
		catalog.setPages(new PageTree());
		for (PdfGeneratedPage page : pages)
			catalog.getPages().add(new PageNode(page.render(resources, documentResources)));
		catalog.setOutlines(bookmarks.toMLPdfOutline(new MidLevelConversionContext(catalog), writer));
		writer.writeDocument(catalog, true);
	}
}
