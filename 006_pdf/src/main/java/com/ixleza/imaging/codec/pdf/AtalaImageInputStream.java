package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

/**
 * The pixels of an image as the samples of a PDF image: rows without padding, colour
 * samples red first and 16-bit samples high byte first.
 */
@AtalaInternal
public class AtalaImageInputStream extends ByteArrayImageInputStream {
    public AtalaImageInputStream(AtalaImage image) {
        super(samples(image));
    }

    private static byte[] samples(AtalaImage image) {
        PixelFormat format = image.getPixelFormat();
        int bits = PixelFormatUtilities.bitsPerPixel(format);
        int rowBytes = (image.getWidth() * bits + 7) / 8;
        // formats stored blue first or low byte first: each pixel's bytes are reversed
        boolean reverse = format == PixelFormat.PIXEL_24BPP_BGR || format == PixelFormat.PIXEL_48BPP_BGR
                || format == PixelFormat.PIXEL_16BPP_GRAYSCALE;
        int step = bits / 8;
        byte[] data = new byte[rowBytes * image.getHeight()];
        byte[] row = new byte[image.getRowStride()];
        PixelAccessor acc = image.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < image.getHeight(); y++) {
                acc.getReadOnlyScanline(y, row);
                int start = y * rowBytes;
                System.arraycopy(row, 0, data, start, rowBytes);
                for (int p = start; reverse && p < start + rowBytes; p += step) {
                    for (int i = 0; i < step / 2; i++) {
                        byte b = data[p + i];
                        data[p + i] = data[p + step - 1 - i];
                        data[p + step - 1 - i] = b;
                    }
                }
            }
        } finally {
            acc.dispose();
        }
        return data;
    }
}
