package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/**
 *
 * General static methods that provide information about a particular instance
 * of the PixelFormat enum. For example, you can use the methods in this class
 * to determine if a pixel format is color or grayscale or continuous-tone.
 *
 */
public final class PixelFormatUtilities {

    private static int colorFlag = 1;
    private static int grayFlag = 2;
    private static int multiByteFlag = 4;
    private static int alphaFlag = 8;
    private static int colorMappedFlag = 16;

    private static HashMap<PixelFormat, PixelFormatInfo> formatInfoMap =
            new HashMap<PixelFormat, PixelFormatInfo>();

    static {
        formatInfoMap.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(16, 1, 16, grayFlag | multiByteFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new PixelFormatInfo(16, 2, 8, alphaFlag | grayFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_1BPP_INDEXED, new PixelFormatInfo(1, 1, 1, colorMappedFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8, colorFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8, colorFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8, colorFlag | alphaFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8, colorFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3, 16, colorFlag | multiByteFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4, colorMappedFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4, 16, colorFlag | alphaFlag | multiByteFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1, 8, grayFlag)); 
        formatInfoMap.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8, colorMappedFlag)); 
    }

    private static PixelFormatInfo getFormatInfo(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = formatInfoMap.get(pixelFormat);

        if (pfi == null) {
            throw new IllegalArgumentException();
        }

        return pfi;
    }

    /**
     * Indicates if the image format is a color format.
     * @param pixelFormat Image format of current image.
     * @return True, if given pixel format is a color format.
     */
    public static boolean isColor(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = getFormatInfo(pixelFormat);
        return (pfi.Flags & colorFlag) != 0;
    }

    /**
     * Indicates if the image format is a grayscale format.
     * @param pixelFormat Image format of current image.
     * @return True, if given pixel format is a grayscale format.
     */
    public static boolean isGray(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = getFormatInfo(pixelFormat);
        return (pfi.Flags & grayFlag) != 0;
    }

    /**
     * Indicates if the image format uses a colormap.
     * @param pixelFormat Image format of current image.
     * @return True, if given pixel format uses a colormap.
     */
    public static boolean isColorMapped(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = getFormatInfo(pixelFormat);
        return (pfi.Flags & colorMappedFlag) != 0;
    }

    /**
     * Indicates if the image format uses more than 8 bits per channel.
     * @param pixelFormat Image format of current image.
     * @return True, if given pixel format uses bit levels over 8 bits per channel.
     */
    public static boolean isMultiByte(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = getFormatInfo(pixelFormat);
        return (pfi.Flags & multiByteFlag) != 0;
    }

    /**
     * Indicates if the image format has an alpha channel.
     * @param pixelFormat Image format of current image.
     * @return True, if the given pixel format has an alpha channel.
     */
    public static boolean hasAlpha(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = getFormatInfo(pixelFormat);
        return (pfi.Flags & alphaFlag) != 0;
    }

    /**
     * Indicates if the image format is a uses continuous tones for color.
     * @param pixelFormat Image format of current image.
     * @return True, if given pixel format uses continuous tones for color.
     */
    public static boolean isContinuous(PixelFormat pixelFormat) {
        return !isColorMapped(pixelFormat);
    }

    /**
     * Indicates if the image format is a red, green, blue color format.
     * @param pixelFormat Image format of current image.
     * @return True, if given pixel format is a continuous color format other than CMYK.
     */
    public static boolean isRGBColor(PixelFormat pixelFormat) {
        return (isColor(pixelFormat) && isContinuous(pixelFormat) && pixelFormat != PixelFormat.PIXEL_32BPP_CMYK);
    }

    /**
     * The number of Bits Per Pixel contained in the given pixel format.
     * @param pixelFormat Image format of current image.
     * @return Number of Bits Per Pixel contained in the given pixel format.
     */
    public static int bitsPerPixel(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = getFormatInfo(pixelFormat);
        return pfi.BitsPerPixel;
    }

    /**
     * The number of channels contained in the given pixel format.
     * This will return 4 if the input parameter is 32BPP_CMYK.
     * @param pixelFormat Image format of current image.
     * @return The number of channels contained in the given pixel format.
     */
    public static int channelsPerPixel(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = getFormatInfo(pixelFormat);
        return pfi.ChannelsPerPixel;
    }

    /**
     * The number of Bits Per Channel contained in the given pixel format.
     * This will return 8 if the input parameter is 32BPP_CMYK.
     * @param pixelFormat Image format of current image.
     * @return The number of bits per channel in the given pixel format.
     */
    public static int bitsPerChannel(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = getFormatInfo(pixelFormat);
        return pfi.BitsPerChannel;
    }

    /**
     * Computes the size in bytes of a row of an image in memory, given the bits per pixel,
     * the width and the alignment.
     * @param width The width of the image in memory.
     * @param bpp The number of bits per pixel of the image.
     * @param align Byte data alignment.
     * @return Number of bytes a row takes in memory, including filler bytes.
     */
    @AtalaInternal
    public static int paddedRowWidth(int width, int bpp, int align) {
        if(align == 0) throw new IllegalArgumentException(strings[13]);

        int divisor = align * 8;        //Amount of bits per block of aligns.
        int bits = width * bpp + (divisor - 1);
        int blocks = bits / divisor;
        return blocks * align;
    }

    /**
     * Gets the pixel buffer stride in bytes with width and scanline aligned to 4 bytes.
     * @param format Alphanumeric type value that represents the PixelFormat.
     * @param width Horizontal size of the image in pixels.
     * @return Scan-line in bytes of the pixel buffer.
     */
    public static int rowStride(PixelFormat format, int width) {
        return paddedRowWidth(bitsPerPixel(format), width, 4);
    }

    /**
     * Gets the pixel buffer stride in bytes with width and scanline aligned to 4 bytes.
     * @param bitsPerPixel Number of bits in a single pixel of the image.
     * @param width Horizontal size of the image in pixels.
     * @return Scan-line in bytes of the pixel buffer.
     */
    public static int rowStride(int bitsPerPixel, int width) {
        return paddedRowWidth(bitsPerPixel, width, 4);
    }

    /**
     * Gets the pixel buffer size in bytes with width and scanline aligned to 4 bytes.
     * @param format Alphanumeric type value that represents the PixelFormat.
     * @param width horizontal size of the image in pixels
     * @param height vertical size of the image in pixels
     * @return Size of the pixel buffer.
     */
    public static int imageSize(PixelFormat format, int width, int height) {
        return rowStride(format, width) * height;
    }

    /**
     * Returns a matching default PixelFormat for a particular bits per pixel value.
     * @param bitsPerPixel Number of bits in a single pixel of the image.
     * @return A matching default PixelFormat for a particular bits per pixel value.
     */
    @AtalaInternal
    public static PixelFormat pixelFormatFromBitsPerPixel(int bitsPerPixel) {
        PixelFormat pf = PixelFormat.PIXEL_24BPP_BGR;
        switch (bitsPerPixel) {
            case 1:
                pf = PixelFormat.PIXEL_1BPP_INDEXED;
                break;
            case 4:
                pf = PixelFormat.PIXEL_4BPP_INDEXED;
                break;
            case 8:
                pf = PixelFormat.PIXEL_8BPP_INDEXED;
                break;
            case 24:
                pf = PixelFormat.PIXEL_24BPP_BGR;
                break;
            case 32:
                pf = PixelFormat.PIXEL_32BPP_BGR;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return pf;
    }

    
    /**
	 * Returns a readable name for the given PixelFormat.
	 */
	@com.ixleza.products.AtalaInternal
    public static final String getFriendlyName(PixelFormat value) {
        switch(value) 
        {
            case PIXEL_1BPP_INDEXED:
                return strings[1];
            case PIXEL_24BPP_BGR:
                return strings[2];
            case PIXEL_32BPP_BGR:
                return strings[11];
            case PIXEL_32BPP_BGRA:
                return strings[0];
            case PIXEL_4BPP_INDEXED:
                return strings[4];
            case PIXEL_8BPP_GRAYSCALE:
                return strings[8];
            case PIXEL_8BPP_INDEXED:
                return strings[10];
            case PIXEL_16BPP_GRAYSCALE:
                return strings[9];
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return strings[12];
            case PIXEL_32BPP_CMYK:
                return strings[7];
            case PIXEL_48BPP_BGR:
                return strings[3];
            case PIXEL_64BPP_BGRA:
                return strings[5];
            default:
            	
                throw new IllegalArgumentException(strings[6]);
        }
    }
    
    

/*** OBFUSCATED STRINGS ***/
    private static final String[] strings;
    static {
        final String[] values = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] parts = new String[values.length];
        for (int n = 0; n < values.length; n++) {
            char[] arr = values[n].toCharArray();
            int offset = 0;
            while(offset < arr.length) {
                char val = arr[offset];
                int key;
                switch(offset % 5) {
                    case 0:
                        key = 107;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 106;
                }
                arr[offset++] = (char)(val ^ key);
            }
            parts[n] = new String(arr).intern();
        }
        strings = parts;
    }


}
