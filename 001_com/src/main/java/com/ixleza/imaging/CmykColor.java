package com.ixleza.imaging;

/**
 * Represents the container class for the pixel type 32BPP_CMYK. 
 * Used instead of Color when dealing with profiled CMYK pixel images.
 */
public class CmykColor
{
	//The integer contains a total of 32 bits which divide evenly into four channels C,M,Y,K.
	/**
     * Used for equality comparisons of color values by comparing packed values. 
     */
	private int packedValue;
	
    /**
     * Creates a new instance of CmykColor  and assigns the specified packed value to it. 
     * @param packedValue A packed value representing a CMYK color value. 
     */
	public CmykColor(int packedValue)
    {
        this.packedValue = packedValue; 
    }

    /**
     * Creates a new instance of CmykColor and assigns the specified channel values to it. 
     * @param c Cyan channel value of the CMYK quadruplet. 
     * @param m  Magenta channel value of the CMYK quadruplet. 
     * @param y Yellow channel value of the CMYK quadruplet. 
     * @param k Black channel value of the CMYK quadruplet. 
     */
    public CmykColor(int c, int m, int y, int k)
    {
        if(c < 0 || c > 255 || m < 0 || m > 255 || y < 0 || y > 255 || k < 0 || k > 255)
            throw new IllegalArgumentException(strings);

        this.packedValue = ((c & 0xFF) << 24) | ((m & 0xFF) << 16) | ((y & 0xFF) << 8) | (k & 0xFF);
    } 
    
    
    /**
     * Creates a new instance of CmykColor to represent the specified RGB color value. 
     * @param color The RGB color to convert.
     */
    public CmykColor(Color color)
    {
        int r = 255 - color.getR();
        int g = 255 - color.getG();
        int b = 255 - color.getB();

        int k = Math.min(r, Math.min(g, b));

        int ck = 255 - k;     
	   	int cRounded = (int)(((double)(r - k) / ck) * 255d) & 255;
    	int mRounded = (int)(((double)(g - k) / ck) * 255d) & 255;
    	int yRounded = (int)(((double)(b - k) / ck) * 255d) & 255;
    	
	   	//MUST make sure K is unsigned when storing value.
    	//K is the least significant component of the 4 component pixel - so it is already packed properly.
        packedValue = ((cRounded << 24) | (mRounded << 16) | (yRounded << 8) | (k & 0xFF));

    }

    /**
     * Checks if two CmykColor values represent the same color combination. 
     * @param obj The object to compare to this one.
     * @return True only if the compared object is a CmykColor with the same packed representation. 
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof CmykColor)) 
            return false;

        return ((CmykColor)obj).packedValue == packedValue;
    }

    /**
     * Returns the hash code of this CmykColor
     * @return Hashcode of the packed integer. 
     */
    @Override
    public int hashCode()
    {
        return packedValue;
    }

    /**
     * The C channel value of the CMYK quadruplet in an integer. 
     * @return Value between 0 and 255 representing the Cyan in the CMYK quadruplet.
     */
    public int getC()
    {
        return ((packedValue >> 24) & 0xFF);
    }

    /**
     * The M channel value of the CMYK quadruplet in an integer. 
     * @return Value between 0 and 255 representing the Magenta in the CMYK quadruplet.
     */
    public int getM()
    {
        return ((packedValue >> 16) & 0xFF);
    }

    /**
     * The Y channel value of the CMYK quadruplet in an integer. 
     * @return Value between 0 and 255 representing the Yellow in the CMYK quadruplet.
     */
    public int getY()
    {
        return ((packedValue >> 8) & 0xFF);
    }

    /**
     * The K channel value of the CMYK quadruplet in an integer. 
     * @return Value between 0 and 255 representing the Black in the CMYK quadruplet.
     */
    public int getK()
    {
        return (packedValue & 0xFF);
    }

    /// <summary>
    /// Convert this CMYK value to an RGB value.
    /// </summary>
    /// <remarks>
    /// <para>
    /// This will not produce an optimal simulation since it is not running the ColorProfile.
    /// The only advantage to this approach is speed and this code should not
    /// be relied on to produce a colorimetric result.
    /// </para>
    /// </remarks>
    /// <returns>RGB value that roughly matches this CMYK value.</returns>
    public Color getRgb()
    {
        int k = getK();
        int r = 255 - Math.min(255, (int)((getC() / 255d) * (255 - k) + k));
        int g = 255 - Math.min(255, (int)((getM() / 255d) * (255 - k) + k));
        int b = 255 - Math.min(255, (int)((getY() / 255d) * (255 - k) + k));

        return new Color(r, g, b);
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
            switch(offset % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 47;
            }
            arr[offset++] = (char)(val ^ key);
        }
        strings = new String(arr).intern();
    }

}
