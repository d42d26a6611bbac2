package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;

/**
 * A hexadecimal string object read from a PDF file, such as &lt;48656C6C6F&gt;.
 */
@AtalaInternal
public class HexCodec extends PdfObject {
	private byte[] data;

	/**
	 * @param hex the hex digits between the angle brackets; white space is ignored and
	 *            a missing last digit counts as 0.
	 */
	public HexCodec(String hex) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		char high = 0;
		for (int i = 0; i < hex.length(); i++) {
			char c = hex.charAt(i);
			if (Character.digit(c, 16) < 0)
				continue;
			if (high == 0) {
				high = c;
			} else {
				bytes.write(hexToByte(high, c));
				high = 0;
			}
		}
		if (high != 0)
			bytes.write(hexToByte(high, '0'));
		data = bytes.toByteArray();
	}

	/**
	 * @return the byte that two hex digits give, or null when either is not a hex digit.
	 */
	public static Byte hexToByte(char high, char low) {
		int h = Character.digit(high, 16);
		int l = Character.digit(low, 16);
		if (h < 0 || l < 0)
			return null;
		return (byte) ((h << 4) | l);
	}

	public final byte[] getData() {
		return data;
	}

	final void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.BINARY_DATA;
	}

	@Override
	public String toString() {
		return PdfBinaryData.toPdfString(data, true);
	}
}
