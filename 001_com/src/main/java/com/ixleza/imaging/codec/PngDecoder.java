package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.png.ImageHeader;
import com.ixleza.imaging.codec.png.PngReader;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

/**
 * ImageDecoder for PNG files. Gray images of 1 bit become 1-bit indexed and of
 * 2 or 4 bits 8-bit gray; palette images of 2 bits become 4-bit indexed; 16-bit
 * gray with alpha becomes 64-bit BGRA.
 */
public class PngDecoder extends ImageDecoder {

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        return Arrays.equals(peek(stream, 8), new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        PngReader reader = new PngReader(stream);
        ImageHeader header = reader.getHeader();
        Dpi dpi = reader.getResolution() != null ? reader.getResolution()
                : new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
        return new ImageInfo(new Dimension(header.getWidth(), header.getHeight()), reader.getBitsPerPixel(),
                dpi, toPixelFormat(header));
    }

    @Override
    public AtalaImage read(ImageInputStream stream, ProgressEventHandler progress) throws IOException {
        return read(new PngReader(stream), progress);
    }

    /** Reads the image whose leading chunks the reader has read. */
    AtalaImage read(PngReader reader, ProgressEventHandler progress) throws IOException {
        ImageHeader header = reader.getHeader();
        AtalaImage img = new AtalaImage(header.getWidth(), header.getHeight(), toPixelFormat(header));
        if (reader.getResolution() != null)
            img.setResolution(reader.getResolution());
        byte[] plte = reader.getPaletteData();
        if (plte != null && img.getPalette() != null) {
            for (int i = 0; i < Math.min(plte.length / 3, img.getPalette().getColors()); i++)
                img.getPalette().setEntry(i, new Color(plte[3 * i], plte[3 * i + 1], plte[3 * i + 2]));
        }
        PixelAccessor acc = null;
        try {
            acc = img.getPixelMemory().acquirePixelAccessor();
            reader.addScanlineReadListener(new PngScanlineWriter(this, acc, header.getBitDepth(),
                    Math.max(1, reader.getBitsPerPixel() / 8), header.getColorType()));
            if (progress != null)
                reader.addScanlineReadListener(e -> progress.progressEventOccurred(this, e.getY() + 1, img.getHeight()));
            reader.decodeImage();
        } catch (IOException | RuntimeException ex) {
            img.dispose();
            throw ex;
        } finally {
            if (acc != null)
                acc.dispose();
        }
        return img;
    }

    private static PixelFormat toPixelFormat(ImageHeader header) {
        int depth = header.getBitDepth();
        switch (header.getColorType()) {
            case GRAY:
                return depth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                        : depth == 16 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case PALETTED:
                return depth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                        : depth == 8 ? PixelFormat.PIXEL_8BPP_INDEXED : PixelFormat.PIXEL_4BPP_INDEXED;
            case GRAY_ALPHA:
                return depth == 8 ? PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA : PixelFormat.PIXEL_64BPP_BGRA;
            case RGB:
                return depth == 8 ? PixelFormat.PIXEL_24BPP_BGR : PixelFormat.PIXEL_48BPP_BGR;
            default:
                return depth == 8 ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_64BPP_BGRA;
        }
    }

    /** Copies a row whose samples the image stores as the file does. */
    static void convertScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    /** 2-bit gray samples to 8-bit gray. */
    static void convert2BitGrayScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int i = 0; i < Math.min(src.length * 4, dst.length); i++)
            dst[i] = (byte) ((src[i >> 2] >> (6 - 2 * (i & 3)) & 3) * 85);
    }

    /** 2-bit palette indexes to 4-bit indexes. */
    static void convert2BitScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int i = 0; i < Math.min(src.length * 4, dst.length * 2); i++) {
            int index = src[i >> 2] >> (6 - 2 * (i & 3)) & 3;
            dst[i >> 1] = (byte) ((i & 1) == 0 ? index << 4 : dst[i >> 1] & 0xF0 | index);
        }
    }

    /** 4-bit gray samples to 8-bit gray. */
    static void convert4BitGrayScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int i = 0; i < Math.min(src.length * 2, dst.length); i++)
            dst[i] = (byte) ((src[i >> 1] >> ((i & 1) == 0 ? 4 : 0) & 0xF) * 17);
    }

    /** RGB to BGR. */
    static void convert8BitRgbScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        swapRedBlue(src, dst, bytesPerPixel, 1, 3);
    }

    /** RGBA to BGRA. */
    static void convert8BitRgbaScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        swapRedBlue(src, dst, bytesPerPixel, 1, 4);
    }

    /** 16-bit gray, high byte first, to low byte first. */
    static void convert16BitGrayScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        swapRedBlue(src, dst, bytesPerPixel, 2, 1);
    }

    /** 16-bit gray and alpha, high bytes first, to 16-bit BGRA, low bytes first. */
    static void convert16BitGrayAlphaScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        for (int x = 0; x < Math.min(src.length / bytesPerPixel, dst.length / 8); x++) {
            for (int c = 0; c < 4; c++) {
                int from = x * bytesPerPixel + (c == 3 ? 2 : 0);
                dst[8 * x + 2 * c] = src[from + 1];
                dst[8 * x + 2 * c + 1] = src[from];
            }
        }
    }

    /** 16-bit RGB, high bytes first, to 16-bit BGR, low bytes first. */
    static void convert16BitRgbScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        swapRedBlue(src, dst, bytesPerPixel, 2, 3);
    }

    /** 16-bit RGBA, high bytes first, to 16-bit BGRA, low bytes first. */
    static void convert16BitRgbaScanline(byte[] src, byte[] dst, int bytesPerPixel) {
        swapRedBlue(src, dst, bytesPerPixel, 2, 4);
    }

    /**
     * Reverses the order of the first three samples of each pixel (a single
     * sample stays), keeps the fourth, and turns each sample's bytes around.
     */
    private static void swapRedBlue(byte[] src, byte[] dst, int bytesPerPixel, int sampleBytes, int samples) {
        for (int x = 0; x < Math.min(src.length / bytesPerPixel, dst.length / bytesPerPixel); x++) {
            for (int s = 0; s < samples; s++) {
                int from = x * bytesPerPixel + (s < 3 ? Math.min(samples, 3) - 1 - s : s) * sampleBytes;
                for (int b = 0; b < sampleBytes; b++)
                    dst[x * bytesPerPixel + s * sampleBytes + b] = src[from + sampleBytes - 1 - b];
            }
        }
    }
}
