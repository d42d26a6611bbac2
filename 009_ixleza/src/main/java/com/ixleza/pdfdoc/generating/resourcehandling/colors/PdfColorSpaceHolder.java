package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.internals.PdfArray;

/**
 * The object that a colour space resource is written as.
 */
public class PdfColorSpaceHolder {
	private final PdfArray colorSpace;

	PdfColorSpaceHolder(PdfArray colorSpace) {
		this.colorSpace = colorSpace;
	}

	public final PdfArray getColorSpace() {
		return colorSpace;
	}
}
