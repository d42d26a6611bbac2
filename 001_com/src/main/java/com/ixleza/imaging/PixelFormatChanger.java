package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;

/**
 * 
 * Base class for implementing pixel formats convert functionality.
 */
public abstract class PixelFormatChanger
{

    /**
     * Converts an image to a different pixel format. If the image cannot be converted to
     * the requested pixel format, an exception will be thrown.
     * @param sourceImage Image that is to be converted. 
     * @param newFormat Pixel format to which the image is to be converted. 
     * @param profile Color profile used for the conversion. 
     * @return Converted image
     */
   public final AtalaImage changePixelFormat(AtalaImage sourceImage, PixelFormat newFormat, ColorProfile profile)
   {
    	if (sourceImage == null) 
    		throw new IllegalArgumentException(strings[0] + newFormat.toString());
    		
    	if (newFormat == sourceImage.getPixelFormat()) 
    		throw new IncompatiblePixelFormatException(strings[2]);
    		
    	AtalaImage result = lowLevelChangePixelFormat(sourceImage, newFormat, profile);
    		
    	if (result == null) 
    		throw new NullPointerException(strings[1] + newFormat.toString()+sourceImage.getPixelFormat().toString());
    	// give them the same resolution
    	Dpi dpi = sourceImage.getResolution();
    	result.setResolution(new Dpi(dpi.getX(), dpi.getY(), dpi.getUnits()));
    	return result;
   }
    

    /**
     * To be implemented by subclasses depending on how the pixel format is converted. 
     * @param sourceImage
     * @param newFormat
     * @param profile
     * @return the converted images
     */
    protected abstract AtalaImage lowLevelChangePixelFormat(AtalaImage sourceImage, PixelFormat newFormat, ColorProfile profile);

    
    /*** OBFUSCATED STRINGS ***/
    private static final String[] strings;
    static {
        final String[] values = { "", "", "" };
        String[] parts = new String[values.length];
        for (int n = 0; n < values.length; n++) {
            char[] arr = values[n].toCharArray();
            int offset = 0;
            while(offset < arr.length) {
                char val = arr[offset];
                int key;
                switch(offset % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 10;
                }
                arr[offset++] = (char)(val ^ key);
            }
            parts[n] = new String(arr).intern();
        }
        strings = parts;
    }


}
