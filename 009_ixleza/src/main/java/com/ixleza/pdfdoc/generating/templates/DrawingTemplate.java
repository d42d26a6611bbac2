package com.ixleza.pdfdoc.generating.templates;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.DrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Content drawn once and placed many times (a form XObject): its bounds and what it draws.
 */
public class DrawingTemplate {
	private PdfBounds bounds;
	private final DrawingList drawingList = new DrawingList();
	private ImportResourceInfo importResourceInfo;

	public DrawingTemplate(PdfBounds bounds) {
		this.bounds = bounds;
	}

	public final PdfBounds getBounds() {
		return bounds;
	}

	public final void setBounds(PdfBounds value) {
		bounds = value;
	}

	public final DrawingList getDrawingList() {
		return drawingList;
	}

	/**
	 * Where the resources of content taken from an existing PDF come from; null for drawn content.
	 */
	public final ImportResourceInfo getImportResourceInfo() {
		return importResourceInfo;
	}
}
