package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The file header, information header and palette of a BMP file.
 */
@AtalaInternal
public class BmpHeader {
    private static final int FILE_HEADER_SIZE = 14;
    private static final int INFO_HEADER_SIZE = 40;

    private int magic;
    private int dataOffset;
    private int headerSize;
    private int width;
    private int height;
    private int planes;
    private int bitDepth;
    private int compression;
    private int xResolution;
    private int yResolution;
    private int[] masks;
    private double gamma;
    private byte[] paletteData = new byte[0];

    /**
     * Reads the headers and the palette from the stream's position.
     */
    public BmpHeader(ImageInputStream stream) throws IOException {
        ByteOrder order = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        try {
            long start = stream.getStreamPosition();
            magic = stream.readUnsignedShort();
            stream.skipBytes(8);
            dataOffset = stream.readInt();
            headerSize = stream.readInt();
            width = stream.readInt();
            height = stream.readInt();
            planes = stream.readUnsignedShort();
            bitDepth = stream.readUnsignedShort();
            compression = stream.readInt();
            stream.skipBytes(4);
            xResolution = stream.readInt();
            yResolution = stream.readInt();
            int colorsUsed = stream.readInt();
            stream.skipBytes(4);
            if (headerSize >= 56 || compression == 3)
                masks = new int[] { stream.readInt(), stream.readInt(), stream.readInt() };
            if (headerSize >= 108) {
                stream.seek(start + FILE_HEADER_SIZE + 96);
                gamma = stream.readInt() / 65536.0;
            }
            int colors = colorsUsed != 0 ? colorsUsed : bitDepth <= 8 ? 1 << bitDepth : 0;
            if (colors > 256 || headerSize < INFO_HEADER_SIZE)
                return;
            int paletteStart = FILE_HEADER_SIZE + headerSize + (headerSize == INFO_HEADER_SIZE && compression == 3 ? 12 : 0);
            stream.seek(start + paletteStart);
            paletteData = new byte[Math.min(4 * colors, Math.max(0, dataOffset - paletteStart))];
            stream.readFully(paletteData);
        } finally {
            stream.setByteOrder(order);
        }
    }

    /**
     * Makes the headers and palette that an uncompressed BMP file of the
     * image needs: 8-bit gray images get a gray palette.
     */
    public BmpHeader(AtalaImage img) {
        magic = 'B' | 'M' << 8;
        headerSize = INFO_HEADER_SIZE;
        width = img.getWidth();
        height = img.getHeight();
        planes = 1;
        bitDepth = PixelFormatUtilities.bitsPerPixel(img.getPixelFormat());
        xResolution = toPixelsPerMeter(img.getResolution().getX());
        yResolution = toPixelsPerMeter(img.getResolution().getY());
        Palette palette = img.getPixelFormat() == PixelFormat.PIXEL_8BPP_GRAYSCALE ? new Palette(256) : img.getPalette();
        if (palette != null) {
            paletteData = new byte[4 * palette.getColors()];
            for (int i = 0; i < palette.getColors(); i++) {
                Color c = palette.getEntry(i);
                paletteData[4 * i] = (byte) c.getB();
                paletteData[4 * i + 1] = (byte) c.getG();
                paletteData[4 * i + 2] = (byte) c.getR();
            }
        }
        dataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteData.length;
    }

    private static int toPixelsPerMeter(double dpi) {
        return (int) Math.round(dpi * 100 / 2.54);
    }

    /**
     * Whether this is a BMP that can be read: a Windows information header,
     * one plane, 1, 4, 8, 16, 24 or 32 bits, uncompressed, RLE8 at 8 bits,
     * RLE4 at 4 bits, or bit fields that give the uncompressed layout.
     */
    public boolean isValid() {
        if (magic != ('B' | 'M' << 8) || headerSize < INFO_HEADER_SIZE || planes != 1 || width <= 0 || height == 0)
            return false;
        switch (bitDepth) {
            case 1: case 4: case 8: case 16: case 24: case 32:
                break;
            default:
                return false;
        }
        switch (compression) {
            case 0:
                return true;
            case 1:
                return bitDepth == 8;
            case 2:
                return bitDepth == 4;
            case 3:
                return bitDepth == 16 && masks[0] == 0x7C00 && masks[1] == 0x3E0 && masks[2] == 0x1F
                    || bitDepth == 32 && masks[0] == 0xFF0000 && masks[1] == 0xFF00 && masks[2] == 0xFF;
            default:
                return false;
        }
    }

    /** Writes the headers and the palette. */
    public void toStream(ImageOutputStream stream) throws IOException {
        ByteOrder order = stream.getByteOrder();
        stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        try {
            stream.writeShort(magic);
            stream.writeInt(dataOffset + PixelFormatUtilities.rowStride(bitDepth, width) * Math.abs(height));
            stream.writeInt(0);
            stream.writeInt(dataOffset);
            stream.writeInt(INFO_HEADER_SIZE);
            stream.writeInt(width);
            stream.writeInt(height);
            stream.writeShort(planes);
            stream.writeShort(bitDepth);
            stream.writeInt(compression);
            stream.writeInt(PixelFormatUtilities.rowStride(bitDepth, width) * Math.abs(height));
            stream.writeInt(xResolution);
            stream.writeInt(yResolution);
            stream.writeInt(paletteData.length / 4);
            stream.writeInt(0);
            stream.write(paletteData);
        } finally {
            stream.setByteOrder(order);
        }
    }

    /** Width in pixels. */
    public int getWidth() {
        return width;
    }

    /** Height in pixels, negative for rows stored top to bottom. */
    public int getHeight() {
        return height;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    /** Horizontal resolution in pixels per metre, 0 if not given. */
    public int getXResolution() {
        return xResolution;
    }

    /** Vertical resolution in pixels per metre, 0 if not given. */
    public int getYResolution() {
        return yResolution;
    }

    /** 0 uncompressed, 1 RLE8, 2 RLE4, 3 bit fields. */
    public int getCompressionCode() {
        return compression;
    }

    /** The red gamma of a version 4 or 5 header, 0 otherwise. */
    public double getGamma() {
        return gamma;
    }

    /** The palette as stored: blue, green, red and a reserved byte per entry. */
    public byte[] getPaletteData() {
        return paletteData;
    }

    /** The offset of the pixel data from the start of the file. */
    int getDataOffset() {
        return dataOffset;
    }

    /** The pixel format that the rows decode to; 16-bit rows become 24-bit BGR. */
    public PixelFormat convertToPixelFormat() {
        switch (bitDepth) {
            case 1:
                return PixelFormat.PIXEL_1BPP_INDEXED;
            case 4:
                return PixelFormat.PIXEL_4BPP_INDEXED;
            case 8:
                return PixelFormat.PIXEL_8BPP_INDEXED;
            case 32:
                return PixelFormat.PIXEL_32BPP_BGR;
            default:
                return PixelFormat.PIXEL_24BPP_BGR;
        }
    }
}
