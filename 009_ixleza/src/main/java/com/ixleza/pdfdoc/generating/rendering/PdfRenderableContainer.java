package com.ixleza.pdfdoc.generating.rendering;

/**
 * A group of renderables that prepares the renderer before its members draw, and restores it after.
 */
public interface PdfRenderableContainer {
	/**
	 * @return a state that postRender is handed back.
	 */
	Object preRender(PdfPageRenderer renderer);

	void postRender(PdfPageRenderer renderer, Object state);
}
