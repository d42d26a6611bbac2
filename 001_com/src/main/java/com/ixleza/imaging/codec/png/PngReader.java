/*
 * Parses a PNG stream in two stages. The constructor checks the eight-byte signature and walks the
 * chunks, treating the first as the image header and keeping PLTE, gAMA and a metre-based pHYs,
 * until it reaches the first IDAT, whose position it stores; reaching IEND or running out of
 * chunks first is an error. decodeImage returns to that position and passes decodeRows a gamma
 * table when gAMA was present. decodeRows joins the consecutive IDAT data, inflates it, reverses
 * each row's filter, reassembles Adam7 passes into full rows and hands every row, top to bottom,
 * to the listener.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import javax.imageio.stream.ImageInputStream;
import javax.swing.event.EventListenerList;

/**
 * Reads a PNG file: its header, palette, gamma and resolution chunks, then its
 * rows, which it unfilters, de-interlaces and gamma-corrects and hands, as
 * stored, to its listeners.
 */
@AtalaInternal
public class PngReader {
    static final byte[] SIGNATURE = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' };
    /** the display gamma that the file gamma is corrected for */
    private static final double DISPLAY_GAMMA = 2.2;
    /** x, y, x step and y step of the seven interlace passes */
    private static final int[][] PASSES = { { 0, 0, 8, 8 }, { 4, 0, 8, 8 }, { 0, 4, 4, 8 }, { 2, 0, 4, 4 },
            { 0, 2, 2, 4 }, { 1, 0, 2, 2 }, { 0, 1, 1, 2 } };

    private final ImageInputStream stream;
    private final EventListenerList listeners = new EventListenerList();
    private ImageHeader header;
    private byte[] paletteData;
    private GammaChunk gamma;
    private Dpi resolution;
    /**
     * Where the first IDAT chunk starts; decodeRows reads that chunk's header again from here.
     */
    private long dataPosition;

    /**
     * Reads the chunks before the image data, from the stream's position.
     */
    public PngReader(ImageInputStream stream) throws IOException {
        this.stream = stream;
        byte[] signature = new byte[SIGNATURE.length];
        stream.readFully(signature);
        if (!Arrays.equals(signature, SIGNATURE))
            throw new CodecException("not a PNG");
        long next = stream.getStreamPosition();
        while (true) {
            // Seeks on every pass because reading a chunk's data can leave the stream anywhere;
            // the next chunk is found from the computed offset instead.
            stream.seek(next);
            PngChunk chunk = PngChunk.fromStream(stream);
            if (chunk == null || chunk.getType() == ChunkTypes.IEND)
                throw new CodecException("no image data");
            // Skips the chunk data and the four-byte CRC that follows it.
            next = chunk.getDataPosition() + chunk.getDataSize() + 4;
            // The first chunk is taken as the image header whatever its type.
            if (header == null) {
                header = new ImageHeader(stream, chunk);
            } else if (chunk.getType() == ChunkTypes.IDAT) {
                dataPosition = chunk.getPosition();
                return;
            } else if (chunk.getType() == ChunkTypes.PLTE) {
                paletteData = chunk.readChunkData(stream);
            } else if (chunk.getType() == ChunkTypes.gAMA) {
                gamma = new GammaChunk(stream, chunk);
            } else if (chunk.getType() == ChunkTypes.pHYs && chunk.getDataSize() == 9) {
                ByteBuffer phys = ByteBuffer.wrap(chunk.readChunkData(stream));
                // The nine bytes hold big-endian x and y pixels per unit and a unit byte, where 1
                // means metre; multiplying by 0.0254 gives dots per inch, so 2835 becomes about
                // 72.
                if (phys.get(8) == 1) // pixels per metre
                    resolution = new Dpi(phys.getInt(0) * 0.0254, phys.getInt(4) * 0.0254, ResolutionUnit.DOTS_PER_INCH);
            }
        }
    }

    public ImageHeader getHeader() {
        return header;
    }

    /** The PLTE data, red, green and blue per entry, or null. */
    public byte[] getPaletteData() {
        return paletteData;
    }

    /** The resolution of the pHYs chunk, or null. */
    public Dpi getResolution() {
        return resolution;
    }

    /** The bits of one pixel: bit depth times samples. */
    public int getBitsPerPixel() {
        return bitsPerPixel(header);
    }

    public void addScanlineReadListener(ScanlineListener listener) {
        listeners.add(ScanlineListener.class, listener);
    }

    /**
     * Reads all rows and tells the listeners of each, top to bottom.
     */
    public void decodeImage() throws IOException {
        stream.seek(dataPosition);
        // The table corrects from the file's gamma to the 2.2 display gamma.
        GammaTable table = gamma == null ? null
                : new GammaTable(gamma.getGamma(), DISPLAY_GAMMA, header.getBitDepth(), header.getColorType());
        decodeRows(stream, header, table, this::fireScanline);
    }

    private void fireScanline(ScanlineEvent event) {
        Object[] list = listeners.getListenerList();
        for (int i = list.length - 2; i >= 0; i -= 2)
            if (list[i] == ScanlineListener.class)
                ((ScanlineListener) list[i + 1]).scanlineEventOccurred(event);
    }

    /**
     * Gray and paletted images have one sample per pixel; for example, 16-bit RGB with alpha gives
     * 64 bits.
     */
    static int bitsPerPixel(ImageHeader header) {
        switch (header.getColorType()) {
            case RGB:
                return 3 * header.getBitDepth();
            case GRAY_ALPHA:
                return 2 * header.getBitDepth();
            case RGB_ALPHA:
                return 4 * header.getBitDepth();
            default:
                return header.getBitDepth();
        }
    }

    /**
     * Reads the IDAT chunks from the stream's position on and hands each
     * unfiltered, gamma-corrected row to the listener.
     * @param gamma the gamma table, or null for none
     */
    static void decodeRows(ImageInputStream stream, ImageHeader header, GammaTable gamma,
            ScanlineListener listener) throws IOException {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        long next = stream.getStreamPosition();
        boolean seen = false;
        while (true) {
            stream.seek(next);
            PngChunk chunk = PngChunk.fromStream(stream);
            // Chunks before the first IDAT are skipped; once an IDAT has been seen, the first
            // chunk of any other type ends the data, so only consecutive IDAT chunks are joined.
            if (chunk == null || chunk.getType() == ChunkTypes.IEND || seen && chunk.getType() != ChunkTypes.IDAT)
                break;
            if (chunk.getType() == ChunkTypes.IDAT) {
                byte[] data = chunk.readChunkData(stream);
                if (data != null)
                    compressed.write(data);
                chunk.dropData();
                seen = true;
            }
            next = chunk.getDataPosition() + chunk.getDataSize() + 4;
        }
        DataInputStream in = new DataInputStream(
                new InflaterInputStream(new ByteArrayInputStream(compressed.toByteArray())));
        int bpp = bitsPerPixel(header);
        int width = header.getWidth();
        int height = header.getHeight();
        // Bytes per row, rounded up: 10 pixels at 1 bit take 2 bytes.
        int rowBytes = (width * bpp + 7) / 8;
        try {
            if (header.getInterlace() == Interlace.NONE) {
                // The row above the first is treated as all zeros by the Up, Average and Paeth
                // filters.
                byte[] previous = new byte[rowBytes];
                byte[] row = new byte[rowBytes];
                for (int y = 0; y < height; y++) {
                    readRow(in, row, previous, bpp);
                    listener.scanlineEventOccurred(new ScanlineEvent(PngReader.class, y, correct(gamma, row)));
                    // Swaps the buffers so that the row just decoded becomes the reference for the
                    // next one without copying.
                    byte[] t = previous;
                    previous = row;
                    row = t;
                }
                return;
            }
            // The passes fill a zeroed full-size image, so rows can only be sent once all seven
            // passes are done.
            byte[][] image = new byte[height][rowBytes];
            for (int[] pass : PASSES) {
                // Pixels per row of this pass, rounded up: with width 5, the pass starting at x 4
                // with step 8 has (5 - 4 + 7) / 8 = 1 pixel; with width 3 it has 0 and is skipped.
                int passWidth = (width - pass[0] + pass[2] - 1) / pass[2];
                int passRowBytes = (passWidth * bpp + 7) / 8;
                // Passes with no pixels or no rows have no data in the stream, so skipping them
                // keeps the later passes aligned.
                if (passWidth <= 0 || pass[1] >= height)
                    continue;
                // Each pass is filtered on its own, so its first row again sees a zero row above
                // it.
                byte[] previous = new byte[passRowBytes];
                byte[] row = new byte[passRowBytes];
                for (int y = pass[1]; y < height; y += pass[3]) {
                    readRow(in, row, previous, bpp);
                    for (int i = 0; i < passWidth; i++)
                        copyPixel(row, i, image[y], pass[0] + i * pass[2], bpp);
                    byte[] t = previous;
                    previous = row;
                    row = t;
                }
            }
            for (int y = 0; y < height; y++)
                listener.scanlineEventOccurred(new ScanlineEvent(PngReader.class, y, correct(gamma, image[y])));
        } catch (java.io.EOFException ex) {
            // Inflated data that ends before all rows are read surfaces as an EOFException from
            // readFully.
            throw new CodecException("image data too short");
        }
    }

    private static byte[] correct(GammaTable gamma, byte[] row) {
        return gamma == null ? row : gamma.processRow(row);
    }

    /** Reads a filtered row and undoes its filter. */
    private static void readRow(DataInputStream in, byte[] row, byte[] previous, int bitsPerPixel)
            throws IOException {
        int filter = in.readUnsignedByte();
        in.readFully(row);
        // Distance back to the matching byte of the pixel to the left, at least one byte when
        // pixels are smaller than a byte: 3 for 8-bit RGB, 1 for 2-bit gray.
        int left = Math.max(1, bitsPerPixel / 8);
        for (int i = 0; i < row.length; i++) {
            // a is the byte to the left, b the one above and c the one above-left; bytes with no
            // pixel to their left count as 0. Because the loop works left to right in place, a
            // reads values that are already reconstructed.
            int a = i >= left ? row[i - left] & 0xFF : 0;
            int b = previous[i] & 0xFF;
            int c = i >= left ? previous[i - left] & 0xFF : 0;
            int add;
            switch (filter) {
                case 0:
                    add = 0;
                    break;
                case 1:
                    add = a;
                    break;
                case 2:
                    add = b;
                    break;
                case 3:
                    add = (a + b) >> 1;
                    break;
                case 4:
                    // Paeth picks whichever of a, b and c is nearest to a + b - c, preferring a,
                    // then b: with a 10, b 20 and c 5, p is 25 and the distances are 15, 5 and 20,
                    // so b is used.
                    int p = a + b - c, pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
                    add = pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
                    break;
                default:
                    throw new CodecException("bad filter " + filter);
            }
            // The byte cast makes the sum wrap modulo 256.
            row[i] = (byte) (row[i] + add);
        }
    }

    /** Copies pixel i of one row to pixel j of another. */
    private static void copyPixel(byte[] src, int i, byte[] dst, int j, int bitsPerPixel) {
        if (bitsPerPixel >= 8) {
            int n = bitsPerPixel / 8;
            System.arraycopy(src, i * n, dst, j * n, n);
            return;
        }
        int mask = (1 << bitsPerPixel) - 1;
        // Smaller pixels are packed from the high bit down: at 2 bits, pixel 3 lies in byte 0 with
        // shift 8 - 2 - 6 = 0, the lowest two bits; the mask also drops the byte's sign-extended
        // bits.
        int value = src[i * bitsPerPixel / 8] >> (8 - bitsPerPixel - i * bitsPerPixel % 8) & mask;
        int shift = 8 - bitsPerPixel - j * bitsPerPixel % 8;
        int at = j * bitsPerPixel / 8;
        // Clears the target bits before setting them, so the other pixels in the byte stay intact.
        dst[at] = (byte) (dst[at] & ~(mask << shift) | value << shift);
    }
}
