package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A name object read from a PDF file, such as /Type. Two names are equal when their values are.
 */
@AtalaInternal
public class PdfName extends PdfObject {
	private final String value;

	public PdfName(String value) {
		this.value = value;
	}

	public static PdfName fromString(String value) {
		return new PdfName(value);
	}

	/**
	 * @return the name without its leading slash.
	 */
	public final String getValue() {
		return value;
	}

	public final String getName() {
		return value;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.NAME;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PdfName && ((PdfName) o).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return "/" + value;
	}
}
