package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpImageEncoder;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * ImageEncoder used to save BMP (Windows Bitmap) files.
 */
public class BmpEncoder extends ImageEncoder {
    private BmpCompression compression = BmpCompression.NONE;
	/**
	 * Create a new BmpEncoder
	 */
	public BmpEncoder() {
        super();
        ImagingProduct.checkLicense();
	}

	/**
	 * Create a new BmpEncoder using the given BmpCompression param
	 * to configure the output compression.
	 */
	public BmpEncoder(BmpCompression compression) {
		super();
        ImagingProduct.checkLicense();
		this.compression = compression;
	}
    
    /**
     * Get the compression to be used in output BMP files.
     */
    public final BmpCompression getCompression() { return compression; }
    /**
     * Set the compression to be used in the output BMP files.
     * @param compression - new output compression scheme
     */
    public final void setCompression(BmpCompression compression) { 
        this.compression = compression;
    }
    
    /**
     * The list of pixel formats supported by this encoder.
     */
    static PixelFormat[] supportedFormats = {
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGR
    };
    
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }
    
    /**
     * Save an AtalaImage to a BMP file on an output stream.
     * @param stream - the output stream to receive data
     * @param img - the AtalaImage to be saved
     * @param progress - a ProgressEventHandler to receive progress
     * events or null to ignore events
     * @return the number of bytes written on stream
     * @throws IOException if there is an exception writing the stream
     * @throws IncompatiblePixelFormatException if the pixel format of the
     * image is not supported by this encoder.
     */
    @Override
    public int save(ImageOutputStream stream, AtalaImage img, 
        ProgressEventHandler progress) throws IOException {
        if (stream == null)
            throw new IllegalArgumentException(messages[1]);
        AtalaImage original = img;
        if (img.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA) {
            img = img.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
        } else if (img.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK) {
            img = img.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        } 

        if (!isPixelFormatSupported(img.getPixelFormat()))
            throw new IncompatiblePixelFormatException(messages[0]);
        try {
            long startPos = stream.getStreamPosition();

            // build the file header for the image
            BmpHeader header = new BmpHeader(img);

            // make an encoder for the image
            BmpImageEncoder enc = null;
            if (header.getCompressionCode() == 0)
                enc = new BmpImageEncoder(header, img.getColorProfile(), 
                    img.getPixelFormat(), img.getResolution(), 
                    img.getHeight(), img.getWidth(), header.getGamma());
            else
                enc = new BmpImageEncoder(header, img.getColorProfile(), 
                    img.getPixelFormat(), img.getResolution(), 
                    img.getHeight(), img.getWidth(), header.getGamma(),
                    header.getCompressionCode());
            // encode the image
            PixelAccessor acc = null;
            try {
                acc = img.getPixelMemory().acquirePixelAccessor();
                enc.addReadScanlineListener(new EncodeScanlineListener(img, acc, progress));
                enc.encodeImage(stream);
            } finally {
                if (acc != null)
                    acc.dispose();
            }

            // return the number of bytes written
            return (int)(stream.getStreamPosition() - startPos);
        } finally {
            // dispose the converted copy, never the caller's image
            if (original != img)
                img.dispose();
        }
    }
	private static void copyBytes(byte[] src, byte[] dest) {
		int max = Math.min(src.length, dest.length);
		System.arraycopy(src, 0, dest, 0, max);
	}

    static void copyData(byte[] src, byte[] dest) {
        copyBytes(src, dest);
    }

    // messages are stored scrambled and restored when the class is loaded
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final static String[] messages = {
        unscramble(""), // 0
        unscramble(""), // 1
    };
}
