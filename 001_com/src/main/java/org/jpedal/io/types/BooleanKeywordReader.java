/*
 * Parses the PDF boolean value that follows a keyword in a raw byte buffer and stores it on the
 * object reader under the given key. The caller passes the index just before the value; the method
 * skips separators, finds where the token ends, matches true or false, and returns the index of
 * the token's last byte.
 */
package org.jpedal.io.types;

import org.jpedal.objects.raw.PdfObjectReader;

/**
 * read a boolean keyword and add it to the PDFObject
 */
public class BooleanKeywordReader {

    /**
     * Text placed before the numeric key in the exception thrown when the value is neither true
     * nor false.
     */
    private static final String errorPrefix = decode("");

    /**
     * reverses the XOR masking applied to the string constants
     */
    private static String decode(final String masked) {

        final char[] chars = masked.toCharArray();

        // Each character is XORed with one of five keys chosen by its position modulo 5, and
        // applying the same keys again gives back the input.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    public static int readBooleanKeyword(final PdfObjectReader pdfObject, int i, final byte[] raw, final int key) {
        int ptr, ptr2;

        //skip forward to value as obs whitespace
        i++;
        // Slashes are skipped along with whitespace, so a value written as /true is read too; raw
        // must hold a non-separator byte after i or the index runs past the array.
        while ((raw[i] == '\n') || (raw[i] == '\r') || (raw[i] == ' ') || (raw[i] == '/')) {
            i++;
        }

        //read the value
        ptr = i;
        ptr2 = i;
        // ptr2 stops on the first whitespace, slash or angle bracket, so in 'true>>' it lands on
        // the first '>'.
        while ((raw[ptr2] != '\n') && (raw[ptr2] != '\r') && (raw[ptr2] != ' ') && (raw[ptr2] != '/') && (raw[ptr2] != '<') && (raw[ptr2] != '>')) {
            ptr2++;
        }

        // For 'true' starting at index 10, ptr2 ends at 14 and i becomes 13, the value's last byte
        // rather than the delimiter.
        i = ptr2 - 1;

        // Only the leading four or five bytes are compared and the token length is not checked, so
        // a token such as truex still counts as true.
        if ((raw[ptr] == 't') && (raw[ptr + 1] == 'r') && (raw[ptr + 2] == 'u') && (raw[ptr + 3] == 'e')) { //boolean value true
            pdfObject.setBoolean(key, true);
        } else if ((raw[ptr] == 'f') && (raw[ptr + 1] == 'a') && (raw[ptr + 2] == 'l') && (raw[ptr + 3] == 's') && (raw[ptr + 4] == 'e')) { //boolean value false
            pdfObject.setBoolean(key, false);
        } else {

            // Any other value raises an unchecked exception carrying the key.
            throw new RuntimeException(errorPrefix + key);

        }

        return i;
    }
}
