package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

/**
 * One step of drawing text, in the current style of the text operations it belongs to.
 */
interface RenderOperation {
	void perform(PdfPageRenderer renderer, TextOperations operations);
}
