/*
 * Turns Color values into packed integers, 16-bit channel samples, grayscale palette indices and
 * CMYK-style components. The methods are static and share no state except a message string built
 * once when the class loads. colorTo2ByteGrayscale builds on colorToGrayscale, and colorRgbToCmyk
 * relies on max to clamp each result at zero.
 */
package com.ixleza.imaging;

/**
 * Helper class that manages the various color conversions.
 */
class ColorConversions 
{    
	/**
	 * Masking keeps a negative short as a high unsigned value, so -1 (0xFFFF) scales to 255, which
	 * the byte cast then stores as -1.
	 */
	public static byte twoByteValueToColorValue(short value)
	{
        // & 0xFFFF - treat the value as unsigned; the scaled result is truncated.
		return (byte)((((value & 0xFFFF) / 65535.0f) * 255.0f));
	}

	public static boolean getBit(int value, int bitIndex)
	{
        int result = (value >> bitIndex);
        result &= 1;		
		return result == 1;
	}

	/**
	 * 255 is special-cased so full intensity yields exactly 65535 instead of depending on float
	 * rounding; 0 yields 0.
	 */
	private static int extractChannel16(int packedColor, int mask, int shift)
	{
		int value = (packedColor & mask) >>> shift;
		return (value == 255) ? 65535 : (int)(65535.0f * (value / 255f));
	}

	public static void colorTo2ByteValues(int rgb, short[] values)
	{
		//Extract 16-bit samples from the intergers passed in.
		values[2] = (short)extractChannel16(rgb, 0xFF00FF, 16);
		values[1] = (short)extractChannel16(rgb, 0xFF00, 8);
		values[0] = (short)extractChannel16(rgb, 0xFF, 0);
		// Only a four-entry array receives the top byte as a fourth sample; a three-entry array
		// ignores it.
		if(values.length == 4)
			values[3] = (short)extractChannel16(rgb, 0xFF000000, 24);
	}

	public static int colorToGrayscale(Color color)
	{
		// A new grayscale palette is built on every call, and the result is the index of its
		// closest entry.
		Palette grayTable = new Palette(PaletteType.GRAYSCALE);
		return grayTable.getClosestPaletteIndex(color);
	}

	/**
	 * White is special-cased to 0xFFFF; any other color takes the palette index and scales it from
	 * 0..255 to 0..65535.
	 */
	public static short colorTo2ByteGrayscale(Color color)
	{
		//Pure white maps to the maximum 16-bit value.
	    if(color.getR() == 0xFF && color.getG() == 0xFF && color.getB() == 0xFF)
            return (short)0xFFFF;
        //Colors here will be 8 bit values.
	    int col8bpp = colorToGrayscale(color);
	    //Need to scale up by number of digits.
	    int mult = (int)(65535.0f * (col8bpp / 255f));
	    return (short)mult;
	}

    /**
     * Red lands in the low byte, green next and blue in bits 16-23, so R=1, G=2, B=3 packs to
     * 0x030201.
     */
    public static int colorToRGB(Color color) {
	    //First, remove any Alpha Channel data.
	    return color.getR() | color.getG() << 8 | color.getB() << 16;
	}
	
	public static int colorToBGR(Color color) {
	    //First, remove any Alpha Channel data.
	    return color.getB() | color.getG() << 8 | color.getR() << 16;
	}
	
	public static int colorToRGBA(Color color) {
		return color.getR() | color.getG() << 8 | color.getB() << 16 | color.getA() << 24;
	}
	
	public static int colorToBGRA(Color color) {
		return color.getB() | color.getG() << 8 | color.getR() << 16 | color.getA() << 24;
	}


	/**
	 * Any non-null pal is rejected. For (255,128,0): k=0, cyan 0, magenta 127, yellow 255, stored
	 * in a byte as -1.
	 */
	public static Color colorRgbToCmyk(Color color, Object pal) 
	{
		if (pal != null) 
			throw new IllegalArgumentException(strings);
		
		int red = color.getR();
		int green = color.getG();
		int blue = color.getB();
	     byte k = (byte)max(255 - max(red, green, blue), 0);
	     byte cyan = (byte)max(255 - red - k, 0);
	     byte magenta = (byte)max(255 - green - k, 0);

	     byte yellow = (byte)max(255 - blue - k, 0);	     
	     return new Color(cyan, magenta, yellow, k);
	}

	/**
	 * Starting at 0 means the result is never negative: no arguments returns 0, and max(-5,-2)
	 * returns 0.
	 */
	public static int max(int ... values) 
	{
		int result = 0;
		
		for (int i : values)
		{
			if (i > result) 
				result = i;
		}
		return result;
	}
	
	/*** OBFUSCATED STRINGS ***/
	private static final String strings;
    static {
        final String values = "";
        char[] arr = values.toCharArray();
        int offset = 0;
        while(offset < arr.length) {
            char val = arr[offset];
            int key;
            // The key cycles by position modulo 5, so offsets 2 and 7 use the same key.
            switch(offset % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 109;
            }
            arr[offset++] = (char)(val ^ key);
        }
        strings = new String(arr).intern();
    }

}
