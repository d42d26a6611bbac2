package org.jpedal.utils;

/**
 * helpers for raw PDF bytes
 */
public class BufferUtils {

    /**
     * read the decimal number written in ASCII digits from start (included) to end (excluded)
     */
    public static int parseInt(final int start, final int end, final byte[] raw) {
        int value = 0;
        for (int i = start; i < end; i++) {
            value = value * 10 + (raw[i] - '0');
        }
        return value;
    }
}
