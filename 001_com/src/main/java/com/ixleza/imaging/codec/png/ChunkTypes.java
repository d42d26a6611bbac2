package com.ixleza.imaging.codec.png;

import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;

/**
 * The PNG chunk types, each as its four ASCII letters packed big-endian into an int.
 */
@AtalaInternal
public final class ChunkTypes {
    public static final int IHDR = fromString("IHDR");
    public static final int PLTE = fromString("PLTE");
    public static final int IDAT = fromString("IDAT");
    public static final int IEND = fromString("IEND");
    public static final int gAMA = fromString("gAMA");
    public static final int pHYs = fromString("pHYs");

    /** the chunk types that the PNG specification defines */
    private static final String STANDARD =
            "IHDR PLTE IDAT IEND tRNS cHRM gAMA iCCP sBIT sRGB tEXt zTXt iTXt bKGD hIST pHYs sPLT tIME";

    private ChunkTypes() {
    }

    private static int fromString(String name) {
        byte[] b = name.getBytes(StandardCharsets.US_ASCII);
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    /** The four letters of a chunk type. */
    public static String toString(int type) {
        return new String(new byte[] { (byte) (type >> 24), (byte) (type >> 16), (byte) (type >> 8), (byte) type },
                StandardCharsets.ISO_8859_1);
    }

    /** Whether the PNG specification defines the chunk type. */
    public static boolean isStandardChunkType(int type) {
        String name = toString(type);
        return name.matches("[A-Za-z]{4}") && STANDARD.contains(name);
    }
}
