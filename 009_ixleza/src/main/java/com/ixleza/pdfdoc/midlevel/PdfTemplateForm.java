package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * A form XObject: content with its bounding box and its own resources.
 */
@AtalaInternal
public class PdfTemplateForm extends MidLevelStream implements ResourceProvider {
	private Rectangle2D.Float bBox;
	private final ResourceDictionary resources = new ResourceDictionary();

	public PdfTemplateForm(Rectangle2D.Float bBox) {
		this.bBox = bBox;
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "XObject";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getSubtype() {
		return "Form";
	}

	@PdfProperty
	public final Rectangle2D.Float getBBox() {
		return bBox;
	}

	@Override
	@PdfProperty
	public final ResourceDictionary getResources() {
		return resources;
	}
}
