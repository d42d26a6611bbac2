/*
 * Wraps each drawing template in a template resource as it is stored, so callers add templates
 * directly under a name.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * The templates of a document, by name.
 */
public class TemplateCollection extends ResourceCollection<PdfTemplateResource> {
	public void add(String name, DrawingTemplate template) {
		add(name, new PdfTemplateResource(template));
	}
}
