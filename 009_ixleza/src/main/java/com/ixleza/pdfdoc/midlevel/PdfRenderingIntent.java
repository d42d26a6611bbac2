package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The rendering intent of an image (/Intent); NONE leaves the entry out.
 */
@AtalaInternal
public enum PdfRenderingIntent {
	NONE
}
