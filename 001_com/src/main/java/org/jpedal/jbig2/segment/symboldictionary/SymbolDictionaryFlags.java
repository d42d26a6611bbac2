/*
 * Splits a segment flags word into ten bit fields and stores each field's value in the inherited
 * flags map under a key string built once when the class loads. The keys come from the strings
 * array, filled by decode in the static block. parseFlags masks and shifts the word field by
 * field, reading bits 0 to 12 in fields one or two bits wide, and never reads bits 13 to 15.
 */
package org.jpedal.jbig2.segment.symboldictionary;

import org.jpedal.jbig2.segment.Segment;

public class SymbolDictionaryFlags extends Segment
{
	public static final String FIRST_FLAG;
	public static final String SECOND_FLAG;
	public static final String THIRD_FLAG;
	public static final String FOURTH_FLAG;
	public static final String FIFTH_FLAG;
	public static final String SIXTH_FLAG;
	public static final String SEVENTH_FLAG;
	public static final String EIGHTH_FLAG;
	public static final String NINTH_FLAG;
	public static final String TENTH_FLAG;

	/**
	 * Map keys used by parseFlags, indexed 0 to 9; the index order does not follow bit order, for
	 * example index 5 holds the key for bit 0.
	 */
	private static final String[] strings;

    static {
        EIGHTH_FLAG = decode("");
        TENTH_FLAG = decode("");
        SECOND_FLAG = decode("");
        SEVENTH_FLAG = decode("");
        FIFTH_FLAG = decode("");
        FIRST_FLAG = decode("");
        THIRD_FLAG = decode("");
        SIXTH_FLAG = decode("");
        NINTH_FLAG = decode("");
        FOURTH_FLAG = decode("");

        final String[] values = new String[10];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        values[5] = decode("");
        values[6] = decode("");
        values[7] = decode("");
        values[8] = decode("");
        values[9] = decode("");
        strings = values;
    }

    /** XORs each character with a key that repeats every five positions. */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int pos = 0;
        while (pos < chars.length) {
            final int key;
            // The key cycles with pos % 5, so position 7 uses case 2 (76) and position 10 starts
            // the cycle again with 39.
            switch (pos % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        // Interning returns the pooled instance, so equal decoded keys are the same object.
        return new String(chars).intern();
    }

	@Override
	public void parseFlags(int flagsWord) {
		// Worked example: flagsWord 0x0C05 stores 1 under strings[5], 0 under strings[0], (0x0004
		// >> 2) = 1 under strings[9] and (0x0C00 >> 10) = 3 under strings[2].
		flags.put(strings[5], (flagsWord & 0x0001));
		flags.put(strings[0], (flagsWord & 0x0002) >> 1);
		// A two-bit field, so the stored value ranges from 0 to 3; the same holds for the masks
		// 0x0030 and 0x0C00.
		flags.put(strings[9], (flagsWord & 0x000C) >> 2);

		flags.put(strings[6], (flagsWord & 0x0030) >> 4);
		flags.put(strings[4], (flagsWord & 0x0040) >> 6);
		flags.put(strings[7], (flagsWord & 0x0080) >> 7);
		flags.put(strings[3], (flagsWord & 0x0100) >> 8);
		flags.put(strings[8], (flagsWord & 0x0200) >> 9);
		flags.put(strings[2], (flagsWord & 0x0C00) >> 10);
		flags.put(strings[1], (flagsWord & 0x1000) >> 12);
	}


}
