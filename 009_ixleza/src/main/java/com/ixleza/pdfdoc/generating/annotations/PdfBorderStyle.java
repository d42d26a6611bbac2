package com.ixleza.pdfdoc.generating.annotations;

/**
 * The style of a widget's border (BS /S).
 */
public class PdfBorderStyle {
	public enum Kind {
		SOLID,
		DASHED,
		BEVELED,
		INSET,
		UNDERLINE
	}

	private Kind kind = Kind.SOLID;

	public final Kind getKind() {
		return kind;
	}

	public final void setKind(Kind value) {
		kind = value;
	}
}
