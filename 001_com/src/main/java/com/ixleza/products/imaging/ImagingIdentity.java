/*
 * Supplies a product Identity built from two strings that the static block decodes at class load
 * by XOR-ing each character with a key that repeats every five positions.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.Identity;

public final class ImagingIdentity extends Identity
{
	private static final String[] strings;
	
	static
	{
		// decode the obfuscated strings
		int slot = 0;
		String[] decoded = new String[2];
		String encoded = "";
		int next = -1;
		l0:
		do
		{
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int i = 0;
			while (i < length)
			{
				char ch = chars[i];
				int key;
				switch (i++ % 5)
				{
					case 0: key = 61; break;
					case 1: key = 107; break;
					case 2: key = 96; break;
					case 3: key = 40; break;
					default: key = 116; break;
				}
				chars[i - 1] = (char)(ch ^ key);
			}
			String text = new String(chars).intern();
			// The first pass (next is -1) fills slot 0, and the second pass (next is 0) fills slot
			// 1, publishes the array and ends the loop.
			switch (current)
			{
				case 0:
					decoded[slot] = text;
					strings = decoded;
					break l0;
				
				default:
					decoded[slot] = text;
					slot = 1;
					encoded = "";
					next = 0;
				continue l0;
			}
		} while(true);
	}

	ImagingIdentity()
	{
		super(strings[0], strings[1], new int[] {});
	}
}
