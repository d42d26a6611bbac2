/*
 * Decodes BMP RLE4 data from an ImageInputStream one row per call to decodeNextScanline, which
 * callers invoke once per row, in order. Each call reads count/value byte pairs and expands them
 * into one nibble per byte in the pixels buffer. packPixels then folds each pair of nibbles back
 * into one byte of the caller's scanline, high nibble first. The fields currentRow, runEndRow and
 * pendingX carry a delta's jump across calls, so a row can be left early and resumed at an offset
 * later. Running out of input is reported as a CodecException.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * This class handles Rle4 decoding of a BMP image.
 */
class BmpRle4Decoder {
    /**
     * Holds the packed bytes of one absolute sequence; a count of at most 255 needs at most 128
     * bytes.
     */
    private byte[] runBuffer;
    private byte[] pixels;
    /**
     * currentRow counts rows already handed out; once it reaches height, further calls return at
     * once.
     */
    private int width, height, currentRow = 0;
    private ImageInputStream stream;
    /**
     * Example: a delta at row 3 with vert 2 sets runEndRow to 5 and currentRow to 4, so the next
     * call only advances to 5 and reads nothing.
     */
    private int runEndRow = 0;
    /**
     * Start column, in nibbles, for the row that follows a vertical delta; it is cleared as soon
     * as that row begins.
     */
    private int pendingX = 0;
    /**
     * Error texts are picked by index: 0 for end of input, 1 for a short absolute read, 2 and 3
     * for runs past the row, and 4 for a null stream.
     */
    private static final String[] messages;
    static {
        messages = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
    //---------------------------------------------------------------------------
    // Decodes an obfuscated string by xor'ing each char with a rotating key.
    private static String decode(String s) {
        // XORs each char with one of five fixed keys, chosen by its position mod 5, then interns
        // the result.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
    //---------------------------------------------------------------------------
    /**
     * Create a new RLE4 decoder.
     * @param stream the stream to read from
     * @param width the width of the image
     * @param height the height of the image
     */
    public BmpRle4Decoder(ImageInputStream stream, int width, int height) {
        // Only the stream is checked; width and height are stored as given.
        if (stream == null)
            throw new IllegalArgumentException(messages[4]);
        else {
            this.stream = stream;
            this.width = width;
            this.height = height;
            runBuffer = new byte[256];
            // One byte per 4-bit pixel, with room for twice the width.
            pixels = new byte[2 * width];
        }
    }
    //---------------------------------------------------------------------------
    /**
     * Decode the next scanline, returning it in scanline.
     * @param scanline the scanline to decode the next row into
     * @exception IOException an I/O error occurred
     * @exception CodecException a codec error occurred
     */
    public void decodeNextScanline(byte[] scanline) throws IOException {
        try {
            if (currentRow < runEndRow) {
                currentRow += 1;
                return;
            }
            if (currentRow >= height)
                return; // all rows already decoded
            int x = pendingX;
            pendingX = 0;
            java.util.Arrays.fill(pixels, (byte) 0); // pixels skipped by a delta stay 0
            // Normally left through an escape code; falling out of the loop happens only after x
            // passes twice the width.
            while (x <= width * 2) {
                int count = stream.readUnsignedByte();
                int value = stream.readUnsignedByte();

                if (count == 0) // escape code
                    switch (value) {
                        case 2: // delta code
                            int horiz = stream.readUnsignedByte();
                            int vert = stream.readUnsignedByte();
                            if (vert > 0) {
                                runEndRow = currentRow + vert;
                                pendingX = x + horiz;
                                currentRow += 1;
                                packPixels(scanline, x);
                                return;
                            } else {
                                x += horiz;
                                break;
                            }
                        case 1: // end of bitmap
                            currentRow = height;
                            packPixels(scanline, x);
                            return;
                        case 0: // end of row
                            currentRow += 1;
                            packPixels(scanline, x);
                            return;
                        default: // absolute sequence
                            // Rounds the nibble count up to whole bytes, so a value of 5 reads 3
                            // bytes.
                            int byteCount = (value >> 1) + (value & 1);
                            int sofar = stream.read(runBuffer, 0, byteCount);
                            if (sofar != byteCount)
                                throw new CodecException(messages[1]);
                            // Absolute data is padded to an even byte count, so 3 bytes read means
                            // one pad byte is skipped.
                            if ((sofar & 1) != 0)
                                stream.readByte();
                            if (x + value > width * 2)
                                throw new CodecException(messages[3]);
                            for (int i = 0; i < value; i++) {
                                // Even positions take the high nibble of the packed byte and odd
                                // positions take the low one.
                                if ((i & 1) == 0)
                                    pixels[x + i] = (byte) (runBuffer[i >> 1] >> 4 & 0xf);
                                else
                                    pixels[x + i] = (byte) (runBuffer[i >> 1] & 0xf);
                            }
                            x += value;
                            break;
                    } // switch (value)
                else if (x + count > width * 2) {
                    throw new CodecException(messages[2]);
                } else {
                    // An encoded run alternates the two nibbles of value, so a count of 3 with
                    // 0x12 yields 1, 2, 1.
                    for (int i = 0; i < count; i++) {
                        if ((i & 1) == 0)
                            pixels[x + i] = (byte) (value >> 4 & 0xf);
                        else
                            pixels[x + i] = (byte) (value & 0xf);
                    }
                    x += count;
                }
            }
            packPixels(scanline, x);
        } catch (EOFException ex) {
            throw new CodecException(messages[0]);
        }
    }
    //---------------------------------------------------------------------------
    private void packPixels(byte[] scanline, int length) {
        // A length of 5 writes bytes 0 to 2, and the last byte takes its low nibble from
        // pixels[5], left at zero by the fill.
        int limit = Math.min(length, Math.min(pixels.length, scanline.length * 2));
        for(int i = 0; i < limit; i += 2)
            scanline[i >> 1] = (byte) (pixels[i] << 4 | pixels[i + 1]);
    }
}
