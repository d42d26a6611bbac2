/*
 * Streams an image's pixels as PDF sample bytes, one byte per pull. onBegin takes a pixel accessor
 * and puts the cursor at the end of the row, so the first pull loads row 0. When a row is used up,
 * onPull copies the next scanline into a row without padding, reordered for the layout. onEnd
 * disposes of the accessor, so pulls are valid only between onBegin and onEnd.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.pdfdoc.midlevel.PullStream;

/**
 * The pixels of an image as the samples of a PDF image, pulled a row at a time: rows without their padding, in
 * the layout that the PDF colour space takes, and with the bits inverted where asked
 */
class PixelSource extends PullStream {
    private final AtalaImage image;
    private final boolean invert;
    private final LAYOUT layout;
    private final byte[] scanline;
    private final byte[] row;
    private PixelAccessor pixels;
    private int y;
    private int pos;

    PixelSource(AtalaImage image, boolean invert, LAYOUT layout) {
        this.image = image;
        this.invert = invert;
        this.layout = layout;
        // The scanline holds the full stride with padding; the row holds width times bits rounded
        // up to whole bytes, so width 10 at 1 bit needs 2 bytes.
        scanline = new byte[image.getRowStride()];
        // RGB output is always 24 bits a pixel, whatever the stored depth, because a fourth byte
        // is dropped.
        int bits = layout == LAYOUT.RGB ? 24 : image.getColorDepth();
        row = new byte[(image.getWidth() * bits + 7) / 8];
    }

    @Override
    protected void onWrap() {
    }

    @Override
    protected void onBegin() {
        pixels = image.getPixelMemory().acquirePixelAccessor();
        y = 0;
        // Putting pos at row.length makes the first onPull load row 0.
        pos = row.length;
    }

    @Override
    protected int onPull() {
        if (pos == row.length) {
            if (y == image.getHeight())
                return -1;
            nextRow();
        }
        return row[pos++] & 0xFF;
    }

    private void nextRow() {
        pixels.getReadOnlyScanline(y++, scanline);
        pos = 0;
        switch (layout) {
        case SWAP_16:
            // The i + 1 bound stops before a lone last byte, which then keeps its old value.
            for (int i = 0; i + 1 < row.length; i += 2) {
                row[i] = scanline[i + 1];
                row[i + 1] = scanline[i];
            }
            break;
        case RGB:
            // step is the stored bytes per pixel, 3 or 4. Stored bytes 1, 2, 3 come out as 3, 2,
            // 1.
            int step = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()) / 8;
            for (int x = 0; x < image.getWidth(); x++) {
                row[3 * x] = scanline[step * x + 2];
                row[3 * x + 1] = scanline[step * x + 1];
                row[3 * x + 2] = scanline[step * x];
            }
            break;
        default:
            System.arraycopy(scanline, 0, row, 0, row.length);
        }
        // Inversion runs after the layout step, on the output bytes.
        for (int i = 0; invert && i < row.length; i++)
            row[i] = (byte) ~row[i];
    }

    @Override
    protected void onEnd() {
        pixels.dispose();
    }

    @Override
    protected boolean onReset() {
        // Restarting needs no extra work, because onBegin resets the accessor, y and pos.
        return true;
    }
}
