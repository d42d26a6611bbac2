/*
 * Places a named image resource on a page: rendering wraps one image placement in begin and end on
 * the page's drawing surface, using the stored size at the current location.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * An image of the document's resources placed on a page: its size, at a location.
 */
public class PdfImageShape implements PdfRenderable {
	private final String imageName;
	private final PdfBounds size;
	/**
	 * Until setLocation is called, the image is placed at the origin.
	 */
	private PdfPoint location = new PdfPoint(0, 0);
	private String name;

	public PdfImageShape(String imageName, PdfBounds size) {
		this.imageName = imageName;
		this.size = size;
	}

	public final void setLocation(PdfPoint value) {
		location = value;
	}

	@Override
	public void render(PdfPageRenderer renderer) {
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		// Only the width and height of size are used; its own position is replaced by the
		// location.
		surface.placeImage(imageName, null, new PdfBounds(location.getX(), location.getY(), size.getWidth(), size.getHeight()));
		surface.end();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String value) {
		name = value;
	}
}
