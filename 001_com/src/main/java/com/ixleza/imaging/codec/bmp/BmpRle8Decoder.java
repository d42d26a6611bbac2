package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.CodecException;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * This class handles Rle8 decoding of a BMP image.
 */
class BmpRle8Decoder {
    private byte[] runBuffer;
    private int width, height, currentRow = 0;
    private ImageInputStream stream;
    private int runEndRow = 0;
    private int pendingX = 0;
    private static final String[] messages;
    static {
        messages = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
    //---------------------------------------------------------------------------
    // Decodes an obfuscated string by xor'ing each char with a rotating key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
    //---------------------------------------------------------------------------
    /**
     * Create a new RLE8 decoder.
     * @param stream the stream to read from
     * @param width the width of the image
     * @param height the height of the image
     */
    public BmpRle8Decoder(ImageInputStream stream, int width, int height) {
        if (stream == null)
            throw new IllegalArgumentException(messages[4]);
        else {
            this.stream = stream;
            this.width = width;
            this.height = height;
            runBuffer = new byte[256];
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
            while (x <= width) {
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
                                return;
                            } else {
                                x += horiz;
                                break;
                            }
                        case 1: // end of bitmap
                            currentRow = height;
                            return;
                        case 0: // end of row
                            currentRow += 1;
                            return;
                        default: // absolute sequence
                            int sofar = stream.read(runBuffer, 0, value);
                            if (sofar != value)
                                throw new CodecException(messages[3]);
                            if ((sofar & 1) != 0)
                                stream.readByte();
                            if (x + sofar > width)
                                throw new CodecException(messages[0]);
                            System.arraycopy(runBuffer, 0, scanline, x, sofar);
                            x += sofar;
                            break;
                    } // switch (value)
                else if (x + count > width) {
                    throw new CodecException(messages[1]);
                } else {
                    for (int i = 0; i < count; i++)
                        scanline[x + i] = (byte) value;
                    x += count;
                }
            }
        } catch (EOFException ex) {
            throw new CodecException(messages[2]);
        }
    }
}
