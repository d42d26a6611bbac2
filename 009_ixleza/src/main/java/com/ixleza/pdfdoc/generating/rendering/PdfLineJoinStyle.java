/*
 * Pairs each public join style with the MLLineJoinStyle constant of the same name, fixed per
 * constant by the constructor and handed out by toMLLineJoinStyle.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.MLLineJoinStyle;
import com.ixleza.products.AtalaInternal;

/**
 * How the corners of a stroked path are drawn.
 */
public enum PdfLineJoinStyle {
	MITER(MLLineJoinStyle.MITER),
	ROUND(MLLineJoinStyle.ROUND),
	BEVEL(MLLineJoinStyle.BEVEL);

	private final MLLineJoinStyle mlStyle;

	PdfLineJoinStyle(MLLineJoinStyle mlStyle) {
		this.mlStyle = mlStyle;
	}

	@AtalaInternal
	public MLLineJoinStyle toMLLineJoinStyle() {
		return mlStyle;
	}
}
