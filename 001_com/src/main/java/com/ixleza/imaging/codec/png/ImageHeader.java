package com.ixleza.imaging.codec.png;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/**
 * Represents the PNG image header in a PNG file.  This class is used both for reading IHDR chunks and writing them
 * as well.
 */
@AtalaInternal
public class ImageHeader {
    private Compression compression;
    private int width;
    private int height;
    private int bitDepth;
    private ColorType colorType;
    private FilterType filter;
    private Interlace interlace;

    // Message texts are stored XOR-encoded and decoded on class load.
    private static final String[] MESSAGES = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Creates a new header.
     * @param width Width of image in pixels.
     * @param height Height of image in pixels
     * @param bitDepth Bit depth of individual channels
     * @param colorType The color type of the image.
     * @param compression The type of compression used in the image
     * @param filter The type of the filter that will be used in the image
     * @param interlace Whether the image has interlacing, and if so what type
     */
    public ImageHeader(int width,
                       int height,
                       int bitDepth,
                       ColorType colorType,
                       Compression compression,
                       FilterType filter,
                       Interlace interlace) {
        ImagingProduct.checkLicense();

        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;
        this.colorType = colorType;
        this.compression = compression;
        this.filter = filter;
        this.interlace = interlace;
    }

    /**
     * Overload for easier creation, creates header with the adaptive filter.
     * @param width Width of image in pixels.
     * @param height Height of image in pixels
     * @param bitDepth Bit depth of individual channels
     * @param colorType The color type of the image.
     */
    public ImageHeader(int width,
                       int height,
                       int bitDepth,
                       ColorType colorType) {
        this(width, height, bitDepth, colorType, Compression.FLATE, FilterType.ADAPTIVE, Interlace.NONE);
    }

    /**
     * Parse out an IHDR chunk.
     */
    public ImageHeader(ImageInputStream stream, PngChunk chunk) throws IOException {
        ImagingProduct.checkLicense();

        if (chunk == null)
            throw new IllegalArgumentException(MESSAGES[0]);

        if (chunk.getType() != ChunkTypes.IHDR)
            throw new IllegalArgumentException(MESSAGES[2]);

        if (chunk.getDataSize() != 13)
            throw new IllegalArgumentException(MESSAGES[1]);

        byte[] ihdrData = chunk.readChunkData(stream);
        ByteBuffer buffer = ByteBuffer.wrap(ihdrData).order(ByteOrder.BIG_ENDIAN);

        this.width = buffer.getInt();
        this.height = buffer.getInt();
        this.bitDepth = buffer.get() & 0xFF;

        this.colorType = ColorType.fromInt(buffer.get() & 0xFF);
        this.compression = Compression.fromInt(buffer.get() & 0xFF);
        this.filter = FilterType.fromInt(buffer.get() & 0xFF);
        this.interlace = Interlace.fromInt(buffer.get() & 0xFF);

        chunk.dropData();
    }

    public final PngChunk toChunkDescriptor() {
        ByteBuffer buffer = ByteBuffer.allocate(13).order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(this.width).putInt(this.height);
        buffer.put((byte) this.bitDepth);
        buffer.put((byte) this.colorType.getValue());
        buffer.put((byte) this.compression.getValue());
        buffer.put((byte) this.filter.getValue());
        buffer.put((byte) this.interlace.getValue());

        return new PngChunk(ChunkTypes.IHDR, buffer.array());
    }

    /**
     * Returns the width of the image, in pixels.
     */
    public final int getWidth() {
        return this.width;
    }

    /**
     * Returns the height of the image, in pixels.
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Returns the bit depth, in bits, of raw pixels in the image.
     */
    public final int getBitDepth() {
        return this.bitDepth;
    }

    /**
     * Returns the color type.
     */
    public final ColorType getColorType() {
        return this.colorType;
    }

    public final Compression getCompression() {
        return compression;
    }

    /**
     * Returns the filter used on scan lines.
     */
    public final FilterType getFilter() {
        return this.filter;
    }

    /**
     * Returns the interlacing used.
     */
    public final Interlace getInterlace() {
        return this.interlace;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
