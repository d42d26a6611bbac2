package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Class that encapsulates the information needed to describe a page in a TIFF
 * document. Important note: you can only read from the stream contained in
 * a page during the time that the original stream containing the TIFF file is open.
 */
public class TiffPage {
	private ImageInputStream stream;
	private int frame;
	private Dimension size;
	private PixelFormat pixelFormat;
	private Dpi resolution;
	
	/**
	 * Create a TIFF page. This is kept internal to the library
	 * @param stream ImageInputStream containing the TIFF file
	 * @param frame Zero-based index into the stream
	 * @param size Dimension of a page
	 * @param pixelFormat PixelFormat of the image data
	 * @param resolution Dpi Resolution of the page
	 */
	TiffPage(ImageInputStream stream, int frame, Dimension size, PixelFormat pixelFormat, Dpi resolution) {
        ImagingProduct.checkLicense();
		if (stream == null) throw new IllegalArgumentException(strings[1]);
		if (frame < 0) throw new IllegalArgumentException(strings[0]);
		
		this.stream = stream;
		this.frame = frame;
		this.size = new Dimension(size);
		this.pixelFormat = pixelFormat;
		this.resolution = new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits());
	}

	/**
	 * Creates a TIFF page out of an AtalaImage with default compression
	 * @param image AtalaImage to create page from
	 * @throws IOException 
	 */
	public TiffPage(AtalaImage image) throws IOException {
		this(image, TiffCompression.DEFAULT);
	}

	/**
	 * Creates a TIFF page out of an AtalaImage with a specified compression
	 * @param image AtalaImage to create page from
	 * @param compression TiffCompression to apply to image data
	 * @throws IOException 
	 */
	public TiffPage(AtalaImage image, TiffCompression compression) throws IOException {
		if (image == null) throw new IllegalArgumentException(strings[5]);
		
		TiffEncoder encoder = new TiffEncoder(compression);
		// Check that the input image has a valid pixel format
		if (!encoder.isPixelFormatSupported(image.getPixelFormat())) {
			throw new IllegalArgumentException(strings[3] + image.getPixelFormat() + strings[2]);
		}
		
		// Save to a byte stream
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		MemoryCacheImageOutputStream mciostream = new MemoryCacheImageOutputStream(baos);
		boolean flushSave = encoder.getFlushStreamOnSave();
		try {
			if (!flushSave) encoder.setFlushStreamOnSave(true);
			encoder.save(mciostream, image, null);
		} catch (Exception e) {
			throw new IllegalArgumentException(strings[4]);
		} finally {
			if (encoder.getFlushStreamOnSave() != flushSave) encoder.setFlushStreamOnSave(flushSave);
		}
		
		// Create the page from the stream
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		stream = new MemoryCacheImageInputStream(bais);
		frame = 0;
		size = new Dimension(image.getWidth(), image.getHeight());
		resolution = image.getResolution();
		pixelFormat = image.getPixelFormat();
	}

    public final ImageInputStream getStream() { return stream; }
    public final int getFrame() { return frame; }
    public final Dimension getSize() { return new Dimension(size); }
    public final PixelFormat getPixelFormat() { return pixelFormat; }
    public final Dpi getResolution() { return new Dpi(resolution.getX(), resolution.getY(), resolution.getUnits()); }

    private static final String[] strings;

    static {
    	String[] encoded = new String[] {
    		"",
    		"",
    		"",
    		"",
    		"",
    		""
    		};
    	strings = new String[encoded.length];
    	for (int i = 0; i < encoded.length; i++) {
    		strings[i] = decode(encoded[i]);
    	}
    }

    // Strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
    	char[] chars = encoded.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		int mask;
    		switch (i % 5) {
    			case 0:
    				mask = 55;
    				break;
    			case 1:
    				mask = 65;
    				break;
    			case 2:
    				mask = 113;
    				break;
    			case 3:
    				mask = 2;
    				break;
    			default:
    				mask = 106;
    				break;
    		}
    		chars[i] = (char) (chars[i] ^ mask);
    	}
    	return new String(chars).intern();
    }

}
