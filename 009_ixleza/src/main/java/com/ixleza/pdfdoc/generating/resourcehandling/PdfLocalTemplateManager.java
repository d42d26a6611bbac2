/*
 * Makes each template's form XObject the first time it is used, sized from the template's bounds.
 * The form's content comes from rendering the template through a renderer with its own
 * LocalResources, so the resources the template uses get names local to the form.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.rendering.ResourceBackedPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.TemplateRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MLPdfPage;
import com.ixleza.pdfdoc.midlevel.PdfTemplateForm;

import java.awt.geom.Rectangle2D;

/**
 * The templates that a page or a template uses, each written as a form XObject whose content
 * is rendered with resources of its own.
 */
public class PdfLocalTemplateManager extends PdfLocalResourceManager<PdfTemplateForm> {
	private final DocumentResourceMap documentResourceMap;

	public PdfLocalTemplateManager(DocumentResourceMap documentResourceMap) {
		super(documentResourceMap.getTemplates());
		this.documentResourceMap = documentResourceMap;
	}

	@Override
	protected PdfTemplateForm makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources) {
		PdfTemplateResource template = globalResources.getTemplates().get(resourceName);
		PdfBounds b = template.getTemplate().getBounds();
		PdfTemplateForm form = new PdfTemplateForm(new Rectangle2D.Float((float) b.getLeft(), (float) b.getBottom(), (float) b.getWidth(), (float) b.getHeight()));
		// A fresh LocalResources on the same map shares the document caches but numbers the
		// template's resources from 1 again.
		LocalResources local = new LocalResources(documentResourceMap, template.getTemplate().getImportResourceInfo());
		// The page passed in is a new, empty MLPdfPage, not the page the template is drawn on.
		ResourceBackedPageRenderer renderer = new ResourceBackedPageRenderer(globalResources, local, documentResourceMap.getWriter(), new MLPdfPage(), false);
		form.setStream(new TemplateRenderer(documentResourceMap.getWriter(), renderer, form, resourceName, template, null).render());
		return form;
	}

	@Override
	protected boolean hasResource(String resourceName, GlobalResources globalResources) {
		return globalResources.getTemplates().contains(resourceName);
	}

	@Override
	protected String getPrefix() {
		// Template forms are named Fm1, Fm2 and so on, counted separately within each page or
		// template.
		return "Fm";
	}
}
