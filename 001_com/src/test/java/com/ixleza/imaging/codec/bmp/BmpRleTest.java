package com.ixleza.imaging.codec.bmp;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.TestImages;
import com.ixleza.imaging.codec.CodecException;

import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;

class BmpRleTest {

    static ImageInputStream stream(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            data[i] = (byte) bytes[i];
        return TestImages.stream(data);
    }

    @Test
    void rle8RunsAbsoluteDeltaAndEnd() throws Exception {
        // two 5s, a delta of one right and one down, three pixels in absolute mode and
        // their pad byte, end of line, end of bitmap
        BmpRle8Decoder d = new BmpRle8Decoder(stream(2, 5, 0, 2, 1, 1, 0, 3, 7, 8, 9, 0, 0, 0, 0, 1), 6, 3);
        byte[][] rows = new byte[3][6];
        for (byte[] row : rows)
            d.decodeNextScanline(row);
        assertArrayEquals(new byte[][] { { 5, 5, 0, 0, 0, 0 }, { 0, 0, 0, 7, 8, 9 }, new byte[6] }, rows, "a delta moves on from where it is");
    }

    @Test
    void rle4RunsAbsoluteDeltaAndEnd() throws Exception {
        BmpRle4Decoder d = new BmpRle4Decoder(stream(3, 0x12, 0, 2, 0, 1, 0, 3, 0x34, 0x50, 0, 0, 0, 1), 6, 3);
        byte[][] rows = new byte[3][3];
        for (byte[] row : rows)
            d.decodeNextScanline(row);
        assertArrayEquals(new byte[][] { { 0x12, 0x10, 0 }, { 0, 0x03, 0x45 }, new byte[3] }, rows, "pixels skipped by a delta are 0");
    }

    @Test
    void rowsTooLongOrDataTooShortAreErrors() {
        assertThrows(CodecException.class, () -> new BmpRle8Decoder(stream(3, 1), 2, 1).decodeNextScanline(new byte[2]));
        assertThrows(CodecException.class, () -> new BmpRle8Decoder(stream(0, 3, 1, 2, 3, 0), 2, 1).decodeNextScanline(new byte[2]));
        assertThrows(CodecException.class, () -> new BmpRle4Decoder(stream(5, 0x11), 2, 1).decodeNextScanline(new byte[1]));
    }
}
