/*
 * Supplies the barcoding product's identity: two strings are decoded once when the class loads and
 * passed, with an empty int array, to the Identity base constructor.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.products.Identity;

public class BarcodingIdentity extends Identity {
    private static final String[] strings;
    static {
        String str1 = decode("");
        String str2 = decode("");

        strings = new String[] {str1, str2, };
    }

    // Strings are stored XOR-encoded with a key repeating every five characters.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each char is XORed with a key picked by its index modulo 5, so index 6 gives 6 % 5 = 1
        // and key 23; running the result through again restores the input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Package-private, so only classes in this package can build it.
     */
    BarcodingIdentity() {
        super(strings[0], strings[1], new int[]{});
    }

}
