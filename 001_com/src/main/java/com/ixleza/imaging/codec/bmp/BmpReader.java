/*
 * Reads BMP pixel rows using a BmpHeader parsed at construction, taking the stream's position at
 * that moment as the start of the file. decodeImage seeks to the header's data offset and fills
 * one row buffer per image row, either read raw or expanded by the RLE8 or RLE4 decoder that the
 * compression code selects. Each row goes to the registered ScanlineListeners with its index
 * counted from the top.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * Reads a BMP file row by row and hands each row, as stored, to its listeners.
 */
@AtalaInternal
public class BmpReader {
    private final ImageInputStream stream;
    private final long start;
    private final BmpHeader header;
    private final EventListenerList listeners = new EventListenerList();

    /**
     * Reads the headers from the stream's position.
     */
    public BmpReader(ImageInputStream stream) throws IOException {
        this.stream = stream;
        // Kept because the header's data offset counts from the start of the file, and decodeImage
        // seeks relative to this position.
        this.start = stream.getStreamPosition();
        this.header = new BmpHeader(stream);
    }

    public BmpHeader getHeader() {
        return header;
    }

    public void addScanlineReadListener(ScanlineListener listener) {
        listeners.add(ScanlineListener.class, listener);
    }

    /**
     * Reads all rows, decompressing RLE data, and tells the listeners of each
     * with its row number counted from the top.
     */
    public void decodeImage() throws IOException {
        int width = header.getWidth();
        int height = Math.abs(header.getHeight());
        // A positive stored height means the first row in the file is the bottom one; a negative
        // height means rows are stored top-down.
        boolean bottomUp = header.getHeight() > 0;
        byte[] row = new byte[PixelFormatUtilities.rowStride(header.getBitDepth(), width)];
        BmpRle8Decoder rle8 = header.getCompressionCode() == 1 ? new BmpRle8Decoder(stream, width, height) : null;
        BmpRle4Decoder rle4 = header.getCompressionCode() == 2 ? new BmpRle4Decoder(stream, width, height) : null;
        stream.seek(start + header.getDataOffset());
        for (int i = 0; i < height; i++) {
            if (rle8 != null || rle4 != null) {
                // Zeroed before each RLE row so that pixels the encoded data leaves unset come out
                // as index 0 rather than keeping the previous row's values.
                Arrays.fill(row, (byte) 0);
                if (rle8 != null)
                    rle8.decodeNextScanline(row);
                else
                    rle4.decodeNextScanline(row);
            } else {
                stream.readFully(row);
            }
            // Maps file order to a top-based index: with height 3 stored bottom-up, stored rows 0,
            // 1, 2 become rows 2, 1, 0.
            fireScanline(new ScanlineEvent(this, bottomUp ? height - 1 - i : i, row));
        }
    }

    private void fireScanline(ScanlineEvent event) {
        Object[] list = listeners.getListenerList();
        // The listener array holds class and listener in pairs, so the loop steps by two; walking
        // from the end notifies the most recently added listener first.
        for (int i = list.length - 2; i >= 0; i -= 2)
            if (list[i] == ScanlineListener.class)
                ((ScanlineListener) list[i + 1]).scanlineEventOccurred(event);
    }
}
