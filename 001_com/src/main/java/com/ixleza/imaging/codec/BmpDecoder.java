package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpReader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * ImageDecoder for Windows Bitmap (bmp) files.
 */
public class BmpDecoder extends ImageDecoder {
    
    public BmpDecoder() {
        super();
        ImagingProduct.checkLicense();
    }
    
    /**
     * Check whether a given stream is a valid BMP file.
     * @param stream - input stream to check for validity
     * @return true if the input stream is a valid BMP file.
     * @throws IllegalArgumentException if the input stream is null.
     * @throws IOException if there is an exception reading the stream.
     */
    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException { 
        if (stream == null)
            throw new IllegalArgumentException(messages[0]);
        long pos = stream.getStreamPosition();
        byte[] buffer = new byte[2];
        boolean rv = false;
        stream.read(buffer);
        stream.seek(pos);
        if (buffer[0] == 'B' && buffer[1] == 'M')
            rv = true;
        return rv;
    }
	
    /**
     * Get the image information from a BMP file including size, bit depth,
     * and resolution.
     * @param stream - the input stream containing a BMP file
     * @return an ImageInfo instance describing the contents of the BMP file
     * @throws IllegalArgumentException if the input stream is null
     * @throws IOException if there is an exception reading the stream or
     * the stream is not a valid BMP file.
     */
    @Override
    public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(messages[2]);
		BmpReader reader = new BmpReader(stream);
		if (!reader.getHeader().isValid())
			throw new CodecException(messages[1]);
		int width = reader.getHeader().getWidth();
		int height = Math.abs(reader.getHeader().getHeight());
        PixelFormat fmt = reader.getHeader().convertToPixelFormat();
        double xres = reader.getHeader().getXResolution() * 2.54 / 100.0;
        double yres = reader.getHeader().getYResolution() * 2.54 / 100.0;
		return new ImageInfo(new Dimension(width, height), 
                reader.getHeader().getBitDepth(), new Dpi(xres, yres,
                ResolutionUnit.DOTS_PER_INCH), fmt);
    }
    
    /**
     * Read a BMP file from an InputStream.
     * @param stream - the stream containing a valid BMP file
     * @param progress - a ProgressEventHandler to be called with 
     * progress events or null to ignore events.
     * @return an AtalaImage representing the bitmap data
     * @throws IOException if there is an exception during load
     * @see com.ixleza.imaging.ProgressEventHandler
     */
    @Override
    public AtalaImage read(ImageInputStream stream,
        ProgressEventHandler progress) throws IOException {

        BmpReader reader = new BmpReader(stream);
        if (!reader.getHeader().isValid())
            throw new CodecException(messages[1]);
        // create an image with the appropriate size, format, and resolution
        int width = reader.getHeader().getWidth();
        int height = Math.abs(reader.getHeader().getHeight());
        if (width <= 0 || height <= 0)
            throw new CodecException(messages[1]);
        AtalaImage img = new
            AtalaImage(width, height,
                reader.getHeader().convertToPixelFormat());
        img.setResolution(toDpi(reader.getHeader()));
        
        // decode the base image
        ScanlineDecoder decoder = selectScanlineDecoder(reader);
        PixelAccessor acc = null;
        try {
            acc = img.getPixelMemory().acquirePixelAccessor();
            reader.addScanlineReadListener(
                    new ImageScanlineListener(img, acc, decoder, progress));
            reader.decodeImage();
        } finally {
            if (acc != null)
                acc.dispose();
        }

        // apply palette if present
        if (PixelFormatUtilities.isColorMapped(img.getPixelFormat())) {
            applyPalette(img, reader.getHeader().getPaletteData());
        }
        
        return img;
    }

    /**
     * Convert from the BMP pixel density to Ixleza Dpi value.
     * @param header - the bitmap header to interpret
     * @return a Dpi value compatible with AtalaImage
     */
    private final Dpi toDpi(BmpHeader header)
    {
        if (header.getXResolution() != 0 && header.getYResolution() != 0)
            return new Dpi(toInches(header.getXResolution()),
                toInches(header.getYResolution()), 
                ResolutionUnit.DOTS_PER_INCH);
        else
            return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    }
    /**
     * Convert pixels per-meter to DPI
     * @param pixPerMeter - the density in pixels per meter
     * @return the density in dots per inch
     */
    private final double toInches(int pixPerMeter)
    {
        return pixPerMeter * 2.54/100.0;
    }
    
    private final void applyPalette(AtalaImage image, byte[] paletteData)
    {
        byte r, g, b;
        int entries = Math.min(paletteData.length / 4, image.getPalette().getColors());
        for (int i = 0; i < entries; i++) {
            // blue, green, red and a reserved byte; the colours are opaque
            b = paletteData[4 * i + 0];
            g = paletteData[4 * i + 1];
            r = paletteData[4 * i + 2];

            Color color = new Color(r, g, b);
            image.getPalette().setEntry(i, color);
        }
    }
     
    private final ScanlineDecoder selectScanlineDecoder(BmpReader reader)
    {
        if (reader.getHeader().getBitDepth() == 16)
            return new ScanlineDecoder16();

        // all other cases can be handled by the default decoder
        return new ScanlineDecoderDefault();
    }

    // messages are stored scrambled and restored when the class is loaded
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private final static String[] messages = { 
        unscramble(""), // 0
        unscramble(""), // 1
        unscramble(""), // 2
    };
}
