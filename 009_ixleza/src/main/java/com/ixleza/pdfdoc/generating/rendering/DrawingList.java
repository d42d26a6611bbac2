/*
 * A list of renderables that is itself renderable, so lists can nest inside lists.
 */
package com.ixleza.pdfdoc.generating.rendering;

import java.util.ArrayList;

/**
 * Renderables drawn one after the other, in order.
 */
public class DrawingList extends ArrayList<PdfRenderable> implements PdfRenderable {
	private static final long serialVersionUID = 1L;

	private String name;

	@Override
	public void render(PdfPageRenderer renderer) {
		// Each element renders into the same renderer, in list order.
		for (PdfRenderable r : this)
			r.render(renderer);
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
