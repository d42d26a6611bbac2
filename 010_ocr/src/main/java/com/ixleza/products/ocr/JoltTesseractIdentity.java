/*
 * Builds the product identity handed to the superclass from two strings run through a
 * character-wise XOR transform and an empty int array.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

public class JoltTesseractIdentity extends Identity
{
	/* package */  JoltTesseractIdentity()
	{
		super(strings[0], strings[1], new int[] { });
	}
	/**
	 * Static initialization fills this array when the class loads, so the constructor can read
	 * both entries.
	 */
	private static final String[] strings = { decode(""), decode("") };
	 /**
	  * Decodes an obfuscated string literal.
	  */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int ii=0; ii<chars.length; ii++) {
			int k;
			// The key repeats every five characters, so applying this transform twice restores the
			// input.
			switch (ii % 5) {
				case 0: k = 119; break;
				case 1: k = 93; break;
				case 2: k = 52; break;
				case 3: k = 32; break;
				default: k = 57; break;
			}
			chars[ii] = (char) (chars[ii] ^ k);
		}
		return new String(chars).intern();
}
}
