package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

import java.util.List;

/**
 * A shape drawn as a path: filled with its colour, or, when it has a line width, stroked with it.
 */
public abstract class PdfShape implements PdfRenderable {
	private final PdfColor color;
	private final double lineWidth;
	private String name;

	protected PdfShape(PdfColor color, double lineWidth) {
		this.color = color;
		this.lineWidth = lineWidth;
	}

	/**
	 * @return the operations of the shape's path.
	 */
	protected abstract List<PdfPathOperation> getPathOperations();

	@Override
	public void render(PdfPageRenderer renderer) {
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addPath(getPathOperations());
		if (lineWidth > 0)
			surface.stroke(new PdfLineStyle(lineWidth), color);
		else
			surface.fill(PdfFillMethod.NON_ZERO_WINDING, color);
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
