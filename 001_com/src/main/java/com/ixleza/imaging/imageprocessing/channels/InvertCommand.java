package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Makes the negative of an image in place. The bits of a 1-bit image and the
 * colour samples of other formats are inverted, alpha is kept; a 4 or 8-bit
 * indexed image gets the negative of its palette.
 */
public class InvertCommand {

    public void apply(AtalaImage image) {
        PixelFormat format = image.getPixelFormat();
        if (format == PixelFormat.PIXEL_4BPP_INDEXED || format == PixelFormat.PIXEL_8BPP_INDEXED) {
            Palette palette = image.getPalette();
            for (int i = 0; i < palette.getColors(); i++) {
                Color c = palette.getEntry(i);
                palette.setEntry(i, new Color(c.getA(), 255 - c.getR(), 255 - c.getG(), 255 - c.getB()));
            }
            return;
        }
        int bits = PixelFormatUtilities.bitsPerPixel(format);
        int bytesPerPixel = Math.max(1, bits / 8);
        int channels = PixelFormatUtilities.channelsPerPixel(format);
        int alphaFrom = PixelFormatUtilities.hasAlpha(format) ? (channels - 1) * bytesPerPixel / channels : bytesPerPixel;
        int rowBytes = (image.getWidth() * bits + 7) / 8;
        PixelAccessor acc = image.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < image.getHeight(); y++) {
                byte[] row = acc.acquireScanline(y);
                for (int i = 0; i < rowBytes; i++)
                    if (i % bytesPerPixel < alphaFrom)
                        row[i] = (byte) ~row[i];
                acc.releaseScanline();
            }
        } finally {
            acc.dispose();
        }
    }
}
