package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.TextRenderingMode;

/**
 * How text is painted: filled, stroked, both, not at all, and whether it clips.
 */
public enum PdfTextRenderMode {
	FILL,
	STROKE,
	FILL_STROKE,
	INVISIBLE,
	FILL_CLIP,
	STROKE_CLIP,
	FILL_STROKE_CLIP,
	CLIP;

	public TextRenderingMode toMLTextRenderMode() {
		return TextRenderingMode.values()[ordinal()];
	}
}
