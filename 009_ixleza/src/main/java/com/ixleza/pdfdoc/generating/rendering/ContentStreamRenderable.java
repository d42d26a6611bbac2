package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;

/**
 * Content stream operators ready made, such as content taken from an existing page.
 */
public interface ContentStreamRenderable extends PdfRenderable {
	StoredStream getContent();
}
