/*
 * Throws a PdfException whose message joins fixed text, the caller's message and the IOException's
 * message. Neither method returns normally, and only the message text of ex is carried over.
 */
package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class PdfErrors { 

	private static final String[] STRINGS = {
			decode(""), decode(""), decode("")
	};

	// Reverses the XOR scrambling applied to the string table.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 51; break;
				case 1: key = 53; break;
				case 2: key = 18; break;
				case 3: key = 76; break;
				default: key = 106; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public static void exception(String message, IOException ex) {
		throw new PdfException(STRINGS[1] + message + STRINGS[0] + ex.getMessage());
	}

	/**
	 * Uses a fixed message in place of a caller-supplied one.
	 */
	public static void exception(IOException ex) {
		exception(STRINGS[2], ex);
	}
}
