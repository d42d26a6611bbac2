/*
 * Supplies the JoltOcr product identity. The package-private constructor passes two stored strings
 * and an empty int array to Identity, so only code in this package can create instances.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

/** Product identity for the JoltOcr product
 *
 */
public class JoltOcrIdentity extends Identity {
    JoltOcrIdentity() {
        super(strings[0], strings[1], new int[] { });
    }

	private static final String[] strings;

	static
	{
		// The static initializer fills the array before any constructor call reads it.
		strings = new String[] { decode(""), decode("") };
	}

	/** Removes the XOR mask from an embedded string. */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int loop = 0; loop < chars.length; loop++) {
			int mask;
			switch (loop % 5)
			{
			case 0: 
				mask = 86;
				break;
			case 1: 
				mask = 48;
				break;
			case 2: 
				mask = 117;
				break;
			case 3: 
				mask = 93;
				break;
			default: 
				mask = 19;
			}
			chars[loop] = (char)(chars[loop] ^ mask);
		}
		return new String(chars).intern();
	}
}
