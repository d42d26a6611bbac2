package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * What a renderable draws with: a drawing surface for graphics, a text surface for text, the
 * document's resources, and the graphics state.
 */
public abstract class PdfPageRenderer {
	private final GlobalResources globalResources;
	private PdfDrawingSurface drawingSurface;
	private TextSurfaceAdapter textSurface;

	protected PdfPageRenderer(GlobalResources globalResources) {
		this.globalResources = globalResources;
	}

	public final GlobalResources getGlobalResources() {
		return globalResources;
	}

	public final PdfDrawingSurface getDrawingSurface() {
		return drawingSurface;
	}

	protected final void setDrawingSurface(PdfDrawingSurface value) {
		drawingSurface = value;
	}

	public final TextSurfaceAdapter getTextSurface() {
		return textSurface;
	}

	protected final void setTextSurface(TextSurfaceAdapter value) {
		textSurface = value;
	}

	/**
	 * Saves the graphics state; gRestore brings it back.
	 */
	public abstract void gSave();

	public abstract void gRestore();

	public abstract void applyFillColorToGraphics(PdfColor color);

	public abstract void applyStrokeColorToGraphics(PdfColor color);

	/**
	 * @return a renderer that draws a template's content with the template's own resources.
	 */
	protected abstract PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate template);
}
