package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A mark on the interpreter stack, left by an opening "&lt;&lt;", "[" or "{".
 */
@AtalaInternal
public class PdfMark extends PdfObject {
	private final MarkType markType;

	public PdfMark(MarkType markType) {
		this.markType = markType;
	}

	public final MarkType getMarkType() {
		return markType;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.MARK;
	}

	@Override
	public String toString() {
		return markType.toString();
	}
}
