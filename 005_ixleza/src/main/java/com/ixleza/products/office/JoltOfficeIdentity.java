/*
 * Supplies the fixed identity handed to licensing calls: the constructor passes the two strings
 * decoded at class initialisation, in reverse index order, plus an empty int array to the Identity
 * superclass.
 */
package com.ixleza.products.office;

import com.ixleza.products.Identity;

public class JoltOfficeIdentity extends Identity {
  JoltOfficeIdentity() {
    super(strings[1], strings[0], new int[] {});
  }

  private static final String[] strings;

  static {
    strings = new String[2];
    strings[0] = decode("");
    strings[1] = decode("");
  }

  // XORs each character with a five-byte repeating key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 119;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 70;
      }
      // XOR with the same key undoes itself, so this one routine both encodes and decodes.
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    // Interning returns the shared pooled instance for equal text.
    return new String(chars).intern();
  }
  
}
