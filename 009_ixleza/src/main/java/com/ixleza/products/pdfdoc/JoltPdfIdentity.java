/*
 * Supplies the identity that JoltPdfProduct hands to its licensing and metadata calls. A static
 * block fills two strings through decode, and the package-private constructor passes them, with an
 * empty int array, to the Identity base constructor.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.products.Identity;

public class JoltPdfIdentity extends Identity
{
    private static final String[] strings;
    
    static {
        String[] s_ = new String[2];
        s_[0] = decode("");
        s_[1] = decode("");
        strings = s_;
    }
    
    // Reverses the XOR obfuscation applied to the embedded strings (5-byte repeating key).
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        for (int n3 = 0; n3 < charArray.length; ++n3) {
            int key;
            // The key follows the character's index: index 7 gives 7 % 5 = 2, so key 5, and index
            // 10 wraps back to key 48.
            switch (n3 % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 60;
                    break;
            }
            charArray[n3] = (char)(charArray[n3] ^ key);
        }
        // Interning makes equal results share one pooled String instance.
        return new String(charArray).intern();
    }
    
    JoltPdfIdentity() {
        super(JoltPdfIdentity.strings[0], JoltPdfIdentity.strings[1], new int[0]);
    }
}
