/*
 * Builds a new image of the target format and the same size, then walks the source row by row.
 * Each row is copied into a buffer one row stride long, and getArgb decodes each pixel to 8-bit
 * ARGB. The value is then written either as a palette index through putIndex or as samples through
 * putArgb. Sixteen-bit samples lose their low byte on the way in and get the kept byte repeated on
 * the way out, so a pass through this class keeps only 8 bits per channel.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.internals.PaletteColorUtils;
import com.ixleza.imaging.memory.PixelAccessor;

import java.util.HashMap;

/**
 * Changes the pixel format of an image pixel by pixel through 8-bit ARGB.
 * An indexed result keeps the source palette when that fits, and gets a
 * gray palette otherwise; each pixel takes the closest entry. CMYK is
 * converted without the colour profile.
 */
class StandardPixelFormatChanger extends PixelFormatChanger
{
    @Override
    protected AtalaImage lowLevelChangePixelFormat(AtalaImage source, PixelFormat format, ColorProfile profile)
    {
        AtalaImage result = new AtalaImage(source.getWidth(), source.getHeight(), format);
        Palette srcPalette = source.getPalette();
        Palette dstPalette = result.getPalette();
        // The source colours are copied only when every one of them fits. A larger source palette
        // leaves the destination palette as the new image made it, and pixels are then matched to
        // it by closeness.
        if (srcPalette != null && dstPalette != null && srcPalette.getColors() <= dstPalette.getColors())
            PaletteColorUtils.copyPalette(srcPalette, dstPalette, srcPalette.getColors());
        // Caches the palette index found for each distinct ARGB value during this call, so the
        // closest-entry search runs once per colour rather than once per pixel: a 1000x1000 image
        // with 2 colours searches twice.
        HashMap<Integer, Integer> indexes = new HashMap<Integer, Integer>();
        PixelAccessor in = source.getPixelMemory().acquirePixelAccessor();
        // Stays null until it is acquired inside the try, so the finally block disposes only an
        // accessor that exists, while the source accessor is released in every case.
        PixelAccessor out = null;
        try
        {
            out = result.getPixelMemory().acquirePixelAccessor();
            byte[] srcRow = new byte[source.getRowStride()];
            for (int y = 0; y < source.getHeight(); y++)
            {
                in.getReadOnlyScanline(y, srcRow);
                byte[] dstRow = out.acquireScanline(y);
                for (int x = 0; x < source.getWidth(); x++)
                {
                    int argb = getArgb(srcRow, x, source.getPixelFormat(), srcPalette);
                    // Images with a palette go through putIndex, since putArgb throws for the
                    // indexed formats.
                    if (dstPalette != null)
                    {
                        Integer index = indexes.get(argb);
                        if (index == null)
                        {
                            index = dstPalette.getClosestPaletteIndex(Color.FromARGB(argb));
                            indexes.put(argb, index);
                        }
                        putIndex(dstRow, x, format, index);
                    }
                    else
                        putArgb(dstRow, x, format, argb);
                }
            }
        }
        finally
        {
            in.dispose();
            if (out != null)
                out.dispose();
        }
        return result;
    }

    /** Reads pixel x of a row as 8-bit ARGB. */
    static int getArgb(byte[] row, int x, PixelFormat format, Palette palette)
    {
        switch (format)
        {
            case PIXEL_1BPP_INDEXED:
                // Bit 7 of each byte is the leftmost pixel: x = 10 reads byte 1 shifted right by
                // 5. The palette alpha is dropped by opaque.
                return opaque(palette.getEntry((row[x >> 3] >> (7 - (x & 7))) & 1));
            case PIXEL_4BPP_INDEXED:
                return opaque(palette.getEntry((row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 0xF));
            case PIXEL_8BPP_INDEXED:
                return opaque(palette.getEntry(row[x] & 0xFF));
            case PIXEL_8BPP_GRAYSCALE:
                return gray(row[x] & 0xFF, 255);
            case PIXEL_16BPP_GRAYSCALE:
                // Only the high byte, stored second in the row, is kept.
                return gray(row[2 * x + 1] & 0xFF, 255);
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return gray(row[2 * x] & 0xFF, row[2 * x + 1] & 0xFF);
            case PIXEL_24BPP_BGR:
                return argb(255, row[3 * x + 2], row[3 * x + 1], row[3 * x]);
            case PIXEL_32BPP_BGR:
                return argb(255, row[4 * x + 2], row[4 * x + 1], row[4 * x]);
            case PIXEL_32BPP_BGRA:
                return argb(row[4 * x + 3], row[4 * x + 2], row[4 * x + 1], row[4 * x]);
            case PIXEL_32BPP_CMYK:
                return opaque(new CmykColor(row[4 * x] & 0xFF, row[4 * x + 1] & 0xFF,
                        row[4 * x + 2] & 0xFF, row[4 * x + 3] & 0xFF).getRgb());
            case PIXEL_48BPP_BGR:
                // The odd offsets are the high bytes of the low-byte-first 16-bit samples: blue at
                // 0-1, green at 2-3, red at 4-5.
                return argb(255, row[6 * x + 5], row[6 * x + 3], row[6 * x + 1]);
            default: // PIXEL_64BPP_BGRA
                return argb(row[8 * x + 7], row[8 * x + 5], row[8 * x + 3], row[8 * x + 1]);
        }
    }

    /** Writes 8-bit ARGB as pixel x of a row of a format that is not indexed. */
    static void putArgb(byte[] row, int x, PixelFormat format, int argb)
    {
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        // The weights sum to 1024, so the shift divides by it: white (255,255,255) stays 255, and
        // pure red gives 306*255 >> 10 = 76.
        int gray = (r * 306 + g * 601 + b * 117) >> 10;
        switch (format)
        {
            case PIXEL_8BPP_GRAYSCALE:
                row[x] = (byte)gray;
                break;
            case PIXEL_16BPP_GRAYSCALE:
                row[2 * x] = (byte)gray;
                // Repeating the byte widens it to 16 bits as v*257, so 200 becomes 0xC8C8 and 255
                // becomes 0xFFFF.
                row[2 * x + 1] = (byte)gray;
                break;
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                row[2 * x] = (byte)gray;
                row[2 * x + 1] = (byte)a;
                break;
            case PIXEL_24BPP_BGR:
                put(row, 3 * x, b, g, r);
                break;
            case PIXEL_32BPP_BGR:
                put(row, 4 * x, b, g, r, 0);
                break;
            case PIXEL_32BPP_BGRA:
                put(row, 4 * x, b, g, r, a);
                break;
            case PIXEL_32BPP_CMYK:
                CmykColor cmyk = new CmykColor(new Color(r, g, b));
                put(row, 4 * x, cmyk.getC(), cmyk.getM(), cmyk.getY(), cmyk.getK());
                break;
            case PIXEL_48BPP_BGR:
                put(row, 6 * x, b, b, g, g, r, r);
                break;
            case PIXEL_64BPP_BGRA:
                put(row, 8 * x, b, b, g, g, r, r, a, a);
                break;
            default:
                throw new IncompatiblePixelFormatException(format.toString());
        }
    }

    /** Writes a palette index as pixel x of a row of an indexed format. */
    static void putIndex(byte[] row, int x, PixelFormat format, int index)
    {
        if (format == PixelFormat.PIXEL_1BPP_INDEXED)
        {
            int bit = 0x80 >> (x & 7);
            // Only index zero clears the bit; any other index sets it. The other seven pixels in
            // the byte are kept.
            row[x >> 3] = (byte)(index != 0 ? row[x >> 3] | bit : row[x >> 3] & ~bit);
        }
        else if (format == PixelFormat.PIXEL_4BPP_INDEXED)
        {
            int shift = (x & 1) == 0 ? 4 : 0;
            // Clears the nibble before or-ing in the masked index, so the neighbouring pixel that
            // shares the byte survives. Even x uses the high nibble.
            row[x >> 1] = (byte)((row[x >> 1] & ~(0xF << shift)) | (index & 0xF) << shift);
        }
        else
            row[x] = (byte)index;
    }

    private static void put(byte[] row, int offset, int... values)
    {
        for (int i = 0; i < values.length; i++)
            row[offset + i] = (byte)values[i];
    }

    private static int opaque(Color c)
    {
        return argb(255, c.getR(), c.getG(), c.getB());
    }

    private static int gray(int v, int a)
    {
        return argb(a, v, v, v);
    }

    private static int argb(int a, int r, int g, int b)
    {
        // Masking each argument lets callers pass signed bytes straight from a row: (byte)0xC8,
        // which is -56, gives 200.
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }
}
