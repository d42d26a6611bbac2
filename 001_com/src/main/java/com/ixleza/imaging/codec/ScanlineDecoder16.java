package com.ixleza.imaging.codec;

/**
 * For 16-bit BMP rows (5 bits each of red, green and blue, low byte first):
 * makes 24-bit BGR rows.
 */
class ScanlineDecoder16 extends ScanlineDecoder {
    void decode(byte[] source, byte[] destination) {
        int pixels = Math.min(source.length / 2, destination.length / 3);
        for (int x = 0; x < pixels; x++) {
            int v = (source[2 * x] & 0xFF) | (source[2 * x + 1] & 0xFF) << 8;
            destination[3 * x] = scale(v);
            destination[3 * x + 1] = scale(v >> 5);
            destination[3 * x + 2] = scale(v >> 10);
        }
    }

    private static byte scale(int fiveBits) {
        return (byte) (((fiveBits & 0x1F) * 255 + 15) / 31);
    }
}
