package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A literal string object read from a PDF file. Each char of the value holds one byte.
 */
@AtalaInternal
public class PdfString extends PdfObject {
	private String value;

	public PdfString(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}

	/**
	 * @return the bytes of the string.
	 */
	public final byte[] getData() {
		byte[] data = new byte[value.length()];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) value.charAt(i);
		return data;
	}

	final void setData(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length);
		for (byte b : data)
			sb.append((char) (b & 0xFF));
		value = sb.toString();
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.STRING;
	}

	@Override
	public String toString() {
		return "(" + value + ")";
	}
}
