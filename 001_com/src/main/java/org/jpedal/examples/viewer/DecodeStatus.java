package org.jpedal.examples.viewer;

/**
 * whether the viewer is decoding a page
 */
public class DecodeStatus {

    private static volatile boolean decoding;

    public static boolean isDecoding() {
        return decoding;
    }

    public static void setDecoding(final boolean decoding) {
        DecodeStatus.decoding = decoding;
    }
}
