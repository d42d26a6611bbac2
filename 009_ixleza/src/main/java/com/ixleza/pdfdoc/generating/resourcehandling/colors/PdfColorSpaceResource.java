package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.internals.PdfArray;

/**
 * A colour space of a document's resources, such as an ICC based or an indexed one.
 */
public class PdfColorSpaceResource {
	private final PdfColorSpaceHolder holder;

	/**
	 * @param colorSpace the colour space array, such as [/ICCBased stream]
	 */
	public PdfColorSpaceResource(PdfArray colorSpace) {
		holder = new PdfColorSpaceHolder(colorSpace);
	}

	public final PdfColorSpaceHolder getColorSpaceHolder() {
		return holder;
	}
}
