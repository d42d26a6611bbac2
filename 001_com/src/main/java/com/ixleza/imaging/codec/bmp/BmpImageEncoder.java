package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ScanlineListener;
import com.ixleza.imaging.codec.ScanlineEvent;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.event.EventListenerList;

/**
 * This class handles encoding of BMP images.  Only uncompressed
 * data can be written; compressed headers are rejected.
 */
@AtalaInternal
public class BmpImageEncoder
{
    private BmpHeader header;
    private EventListenerList listeners = new EventListenerList();

    private static final String unsupportedMessage = decode("");
    //---------------------------------------------------------------------------
    // Decodes an obfuscated string by xor'ing each char with a rotating key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
    //---------------------------------------------------------------------------
    /**
     * Create a new BMP encoder.
     * @param header the BMP header
     * @param profile the color profile (not used)
     * @param fmt the source pixel format of the image (not used)
     * @param dpi the DPI of the image (not used)
     * @param pageNumber not used
     * @param totalPages not used
     * @param margin not used
     */
    public BmpImageEncoder(BmpHeader header, ColorProfile profile,
                           PixelFormat fmt, Dpi dpi, int pageNumber,
                           int totalPages, double margin)
    {
        ImagingProduct.checkLicense();

        this.header = header;
    }
    //---------------------------------------------------------------------------
    /**
     * Create a new BMP encoder.
     * @param header the BMP header
     * @param profile the color profile (not used)
     * @param fmt the source pixel format of the image (not used)
     * @param dpi the DPI of the image (not used)
     * @param pageNumber not used
     * @param totalPages not used
     * @param margin not used
     * @param wCompPixelFormat not used
     */
    public BmpImageEncoder(BmpHeader header, ColorProfile profile,
                           PixelFormat fmt, Dpi dpi, int pageNumber,
                           int totalPages, double margin, int wCompPixelFormat)
    {
        this(header, profile, fmt, dpi, pageNumber, totalPages, margin);
    }
    //---------------------------------------------------------------------------
    /**
     * Returns the header associated with this image.
     * @return the {@link com.ixleza.imaging.codec.bmp.BmpHeader}
     */
    public final BmpHeader getHeader() {
        return header;
    }
    //---------------------------------------------------------------------------
    /**
     * Encodes a BMP image.
     * @param ios the {@link javax.imageio.stream.ImageOutputStream} that will
     * have the image data written to it
     * @exception IOException an I/O error occurred
     */
    public final void encodeImage(ImageOutputStream ios) throws IOException {
        writeHeader(ios);
        writeBody(ios);
        flushOutput(ios);
    }
    //---------------------------------------------------------------------------
    private final void writeHeader(ImageOutputStream ios) throws IOException {
        header.toStream(ios);
    }
    //---------------------------------------------------------------------------
    private final void writeBody(ImageOutputStream ios) throws IOException {
        if (header.getCompressionCode() == 0)
            writeUncompressed(ios);
        else
            writeCompressed(ios);
    }
    //---------------------------------------------------------------------------
    private final void writeUncompressed(ImageOutputStream ios) throws IOException {
        byte[] scanline = new byte[rowStride()];
        // Buffer the rows in memory before writing them out.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream bos = new MemoryCacheImageOutputStream(baos);
        // need to invert the rows
        for(int i = header.getHeight() - 1; i >= 0; --i) {
            fireReadScanline(new ScanlineEvent(this, i, scanline));
            writeRow(scanline, bos);
        }
        bos.flush();
        ios.write(baos.toByteArray());
    }
    //---------------------------------------------------------------------------
    private final void writeRow(byte[] scanline,
                                ImageOutputStream ios) throws IOException {
        ios.write(scanline, 0, scanline.length);
    }
    //---------------------------------------------------------------------------
    private final void writeCompressed(ImageOutputStream ios) {
        throw new UnsupportedOperationException(unsupportedMessage);
    }
    //---------------------------------------------------------------------------
    private final void flushOutput(ImageOutputStream ios) throws IOException {
        ios.flush();
    }
    //---------------------------------------------------------------------------
    private final int rowStride() {
        return PixelFormatUtilities.rowStride(header.getBitDepth(),
                                              header.getWidth());
    }
    //---------------------------------------------------------------------------
    /**
     * Notifies the registered scanline listeners so they can fill the row.
     * @param event the scanline event to pass on
     */
    protected void fireReadScanline(ScanlineEvent event) {
        Object[] listeners = this.listeners.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in scanline events
        for (int i = listeners.length - 2; i >=0; i -= 2)
            if (listeners[i] == ScanlineListener.class)
                ((ScanlineListener)listeners[i+1]).scanlineEventOccurred(event);
    }
    //---------------------------------------------------------------------------
    /**
     * Adds a listener for scanline events that get issued while
     * encoding the image.
     * @param listener the new ScanlineListener
     */
    public final void addReadScanlineListener(ScanlineListener listener) {
        listeners.add(ScanlineListener.class, listener);
    }
    //---------------------------------------------------------------------------
    /**
     * Removes a listener from the scanline events.
     * @param listener the ScanlineListener to remove
     */
    public final void removeReadScanlineListener(ScanlineListener listener) {
        listeners.remove(ScanlineListener.class, listener);
    }
    //---------------------------------------------------------------------------
}
