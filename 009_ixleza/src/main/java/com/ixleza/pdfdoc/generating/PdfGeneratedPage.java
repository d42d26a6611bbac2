package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.DrawingList;
import com.ixleza.pdfdoc.generating.rendering.ResourceBackedPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.midlevel.MLPdfPage;
import com.ixleza.pdfdoc.midlevel.ResourceDictionary;

import java.awt.geom.Rectangle2D;

/**
 * A page of a new document: its size in points and what is drawn on it, in order.
 */
public class PdfGeneratedPage {
	private final double width;
	private final double height;
	private final DrawingList drawingList = new DrawingList();

	public PdfGeneratedPage(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public final DrawingList getDrawingList() {
		return drawingList;
	}

	/**
	 * Where the resources of content taken from an existing PDF come from; a drawn page has none.
	 */
	public ImportResourceInfo getImportResourceInfo() {
		return null;
	}

	/**
	 * Draws the page's content and makes the page object, with the resources the content uses.
	 */
	MLPdfPage render(GlobalResources resources, DocumentResourceMap documentResources) {
		MLPdfPage page = new MLPdfPage();
		page.setResources(new ResourceDictionary());
		LocalResources local = new LocalResources(documentResources, getImportResourceInfo());
		ResourceBackedPageRenderer renderer = new ResourceBackedPageRenderer(resources, local, documentResources.getWriter(), page, false);
		drawingList.render(renderer);
		new ResourceAggregator(documentResources.getWriter(), page.getResources(), getImportResourceInfo()).aggregate(renderer);
		page.getExtraEntries().put("MediaBox", new Rectangle2D.Float(0, 0, (float) width, (float) height));
		page.getExtraEntries().put("Contents", renderer.getGraphics().getDeferredStream());
		return page;
	}
}
