package com.ixleza.pdfdoc.generating.rendering;

/**
 * Something that draws itself on a page through a renderer: a shape, a table, a list of them.
 */
public interface PdfRenderable {
	void render(PdfPageRenderer renderer);

	String getName();

	void setName(String name);
}
