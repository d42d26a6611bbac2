/*
 * Turns a page's drawing list and annotations into a mid-level page object when the document is
 * saved. render draws the content through a renderer backed by the document's shared resources and
 * the page's local ones, makes and fills an annotation object for each annotation, then gathers
 * the resources the renderer used into the page's resource dictionary. Last, it sets the page's
 * rotation, media box and contents.
 */
package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.generating.annotations.BaseMarkupAnnotation;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.DrawingList;
import com.ixleza.pdfdoc.generating.rendering.PdfPageProxy;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.rendering.ResourceBackedPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.midlevel.MLPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfAnnotation;
import com.ixleza.pdfdoc.midlevel.ResourceDictionary;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a new document: its size in points and what is drawn on it, in order.
 */
public class PdfGeneratedPage {
	private final double width;
	private final double height;
	private final DrawingList drawingList = new DrawingList();
	private final List<BaseMarkupAnnotation> annotations = new ArrayList<BaseMarkupAnnotation>();
	/**
	 * A page is unrotated unless set, and NONE writes no Rotate entry.
	 */
	private PageRotation rotation = PageRotation.NONE;

	public PdfGeneratedPage(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public final double getHeight() {
		return height;
	}

	public final PageRotation getRotation() {
		return rotation;
	}

	public final void setRotation(PageRotation value) {
		rotation = value;
	}

	public final DrawingList getDrawingList() {
		return drawingList;
	}

	public final List<BaseMarkupAnnotation> getAnnotations() {
		return annotations;
	}

	/**
	 * Where the resources of content taken from an existing PDF come from; a drawn page has none.
	 */
	public ImportResourceInfo getImportResourceInfo() {
		// A null here means the local resources, projection context and resource aggregation of
		// render get no import information.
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
		// Content is drawn before the annotations are made, and both come before aggregation,
		// which gathers from this same renderer.
		drawingList.render(renderer);
		List<PdfAnnotation> annots = new ArrayList<PdfAnnotation>();
		for (BaseMarkupAnnotation annotation : annotations) {
			PdfAnnotation annot = annotation.makeFinalAnnot();
			annotation.projectProperties(annot, renderer, new ProjectionContext(new PdfPageProxy(page), getImportResourceInfo()));
			annots.add(annot);
		}
		// The Annots entry is written only when there is at least one annotation.
		if (!annots.isEmpty())
			page.getExtraEntries().put("Annots", annots);
		new ResourceAggregator(documentResources.getWriter(), page.getResources(), getImportResourceInfo()).aggregate(renderer);
		if (rotation != PageRotation.NONE)
			page.getExtraEntries().put("Rotate", rotation.getValue());
		// The media box starts at the origin, with width and height narrowed to float, so a 612 by
		// 792 page gets 0, 0, 612, 792.
		page.getExtraEntries().put("MediaBox", new Rectangle2D.Float(0, 0, (float) width, (float) height));
		page.getExtraEntries().put("Contents", renderer.getGraphics().getDeferredStream());
		return page;
	}
}
