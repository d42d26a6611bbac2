package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;

/** Summary information about an image, as returned by getImageInfo.
 */
public class ImageInfo {
    private Dimension size;
	private int colorDepth;
    private PixelFormat pixelFormat;
    private Dpi resolution;
    private int frameCount;
	
    /**
     * Create a new ImageInfo instance containing the information about an image
     * that is about to be read.
     * @param size - width and height of the image in pixels
     * @param colorDepth - color depth of the image in bits
     * @param resolution - measure of the density of the image
     * @param pixelFormat - the pixel format that the image will have
     */
	public ImageInfo(Dimension size, int colorDepth, 
            Dpi resolution, PixelFormat pixelFormat) {
        this(size, colorDepth, resolution, pixelFormat, 1);
    }
    
    public ImageInfo(Dimension size, int colorDepth, Dpi resolution, 
            PixelFormat pixelFormat, int frameCount) {
        ImagingProduct.checkLicense();
		this.size = size;
		this.colorDepth = colorDepth;
        this.resolution = resolution;
        this.pixelFormat = pixelFormat;
        this.frameCount = frameCount;
	}
	
    /**
     * Return the image dimensions in pixels.
     * @return a Dimension instance representing the width and height of the image.
     */
	public final Dimension getSize() { return size; }
    /**
     * Return the image resolution.
     * @return a Dpi instance with the dot resolution of the image.
     */
    public final Dpi getResolution() { return resolution; }
    /**
     * Return the PixelFormat that the image will have.
     * @return a PixelFormat instance associated with the image.
     */
	public final PixelFormat getPixelFormat() { return pixelFormat; }
    /**
     * Return the number of frames in the image.
     * @return number of frames in the image
     */
    public final int getFrameCount() {
        return frameCount;
    }
    /**
     * Return the color depth of the image in bits.
     */
    public final int getColorDepth() { return colorDepth; }
	
	@Override
	public String toString() {
		return new StringBuilder().
            append(messages[1]).
            append(pixelFormat.toString()).
            append(messages[3]).
            append(size.toString()).
			append(messages[2]).
            append(resolution.toString()).
			append(messages[0]).
            append(frameCount).
            append(messages[4]).
            toString();
	}

    // messages are stored scrambled and restored when the class is loaded
    private static String unscramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 26;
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
        unscramble(""), // 3
        unscramble(""), // 4
    };
}
