/*
 * Pairs each public cap style with the MLLineCapStyle constant of the same name, fixed by the
 * constructor and handed out by toMLLineCapStyle.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.MLLineCapStyle;
import com.ixleza.products.AtalaInternal;

/**
 * How the ends of a stroked line are drawn.
 */
public enum PdfLineCapStyle {
	BUTT(MLLineCapStyle.BUTT),
	ROUND(MLLineCapStyle.ROUND),
	SQUARE(MLLineCapStyle.SQUARE);

	private final MLLineCapStyle mlStyle;

	PdfLineCapStyle(MLLineCapStyle mlStyle) {
		this.mlStyle = mlStyle;
	}

	@AtalaInternal
	public MLLineCapStyle toMLLineCapStyle() {
		return mlStyle;
	}
}
