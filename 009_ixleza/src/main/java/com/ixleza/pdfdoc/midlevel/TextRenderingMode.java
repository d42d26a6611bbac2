package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The text rendering modes of a content stream; the ordinal is the operand of Tr.
 */
@AtalaInternal
public enum TextRenderingMode {
	FILL,
	STROKE,
	FILL_STROKE,
	INVISIBLE,
	FILL_CLIP,
	STROKE_CLIP,
	FILL_STROKE_CLIP,
	CLIP
}
