/*
 * Static byte-level helpers for scanning raw PDF data: skipping whitespace, names and whole lines,
 * testing whether the bytes after a position lead to an object reference ending in R, and turning
 * hex text into bytes that are then passed through an optional decoder. Each scanning method takes
 * a buffer and a start index and returns a new index or a flag, keeping no state between calls
 * beyond the log prefix constant.
 */
package org.jpedal.io.types;

import org.jpedal.exception.PdfException;
import org.jpedal.io.ObjectDecoder;
import org.jpedal.utils.DebugLog;

public class TokenScanner {

    /**
     * Prepended to the decoder's exception message when decodeHex logs a failure.
     */
    private static final String logPrefix = decode("");

    /**
     * reverses the XOR masking applied to the string constants
     */
    private static String decode(final String masked) {

        final char[] chars = masked.toCharArray();

        // Same scheme as the other decode methods: position modulo 5 picks one of five XOR keys.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * used to find tag for objects (ID and R)
     */
    static boolean findTagEnd(final int nextValue, final byte[] raw, int ptr) {

        // Stays true unless '>>' or '/' is met first; a ']', an R after whitespace, or reaching
        // nextValue or the array end all stop the scan with true.
        boolean isDataID = true;

        final int rawLength = raw.length;
        while (true) {
            // The start byte is tested only for ']' before ptr first advances, while R, '>>' and
            // '/' are tested from ptr+1 on.
            if (raw[ptr] == ']') { //conditions where we reject items
                break;
            } else {
                // nextValue is an exclusive bound, so with ptr 5 and nextValue 8 at most bytes 6
                // and 7 are examined.
                if (++ptr < nextValue && ptr < rawLength) {
                    // An R counts only after a space, line feed or carriage return, so in '12 0 R'
                    // it ends the scan, but the R in 'XR' does not.
                    if ((raw[ptr] == 'R') && ((raw[ptr - 1] == 32) || (raw[ptr - 1] == 10) || (raw[ptr - 1] == 13))) {
                        break;
                    } else if ((raw[ptr] == '>') && (raw[ptr - 1] == '>')) {
                        isDataID = false;
                        break;
                    } else if (raw[ptr] == '/') {
                        isDataID = false;
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        return isDataID;
    }

    /**
     * move pointer forward to the end of the current name,
     * stopping at whitespace or a delimiter, and return its position
     */
    static int skipName(int i, final byte[] raw) {

        byte ch;

        ch = raw[i];

        // Returns the index of the first delimiter, not the last name byte; if raw[i] is already a
        // delimiter, i comes back unchanged.
        while ((ch != '\n') && (ch != '\r') && (ch != ' ') && (ch != '/') && (ch != '<') && (ch != '>')) {
            i++;
            ch = raw[i];
        }

        return i;
    }

    public static int skipToNextLine(final byte[] raw, int pointer) {

        // Moves to the end of the current line; if pointer already sits on a line break this loop
        // does nothing.
        while ((raw[pointer] != '\n') && (raw[pointer] != '\r')) {
            pointer++;
        }

        // Then skips line breaks, spaces and tabs, so from index 0 in 'ab\r\n  cd' the index of
        // 'c' is returned.
        while ((raw[pointer] == '\n') || (raw[pointer] == '\r') || (raw[pointer] == 32) || (raw[pointer] == 9)) {
            pointer++;
        }
        return pointer;
    }

    static byte[] decodeHex(byte[] hexData, final ObjectDecoder objectDecoder, final String ref) {

        final String hex = new String(hexData);
        final int len = hexData.length;

        // Sized for len/2 bytes; skipped line feeds yield fewer, so the array is trimmed to count
        // afterwards.
        hexData = new byte[len / 2];
        int count = 0;

        for (int i = 0; i < len; i = i + 2) {
            //skip a line break inside the hex data
            if (hex.charAt(i) == (char) 10) {
                i++;
            }
            // Drops an odd trailing digit: with 'ABCDE' i reaches 4, 6 exceeds 5, and the lone E
            // is ignored.
            if ((i + 2) <= len) {
                final String digit = hex.substring(i, i + 2);
                // A pair that is not hex, such as one containing a carriage return or space, makes
                // parseInt throw NumberFormatException, which is not caught here.
                final int val = Integer.parseInt(digit, 16);
                hexData[count++] = (byte) val;

            }
        }
        hexData = java.util.Arrays.copyOf(hexData, count);

        byte[] decodedData = null;
        // With no decoder, or when decoding throws or returns null, the plain hex bytes are
        // returned.
        if (objectDecoder != null) {
            try {
                decodedData = objectDecoder.decode(hexData, ref);
            } catch (final PdfException e) {//log and fall back to the raw bytes
                if (DebugLog.isEnabled()) {
                    DebugLog.log(logPrefix + e.getMessage());
                }
            }

            if (decodedData != null) {
                hexData = decodedData;
            }

        }

        return hexData;
    }

    public static int skipWhitespace(final byte[] data, int ptr) {

        // Unlike skipToNextLine, tabs are not skipped here; ptr comes back unchanged if it already
        // points at other content.
        while ((data[ptr] == '\n') || (data[ptr] == '\r') || (data[ptr] == ' ')) { //reduce white space
            ptr++;
        }
        return ptr;
    }
}
