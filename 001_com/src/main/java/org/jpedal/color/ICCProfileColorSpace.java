/*
 * Provides a four-component color space backed by an ICC profile that is loaded once into a static
 * field and shared by all instances. The constructor loads the profile from a file named by a
 * system property, or from a bundled resource when that property is unset. setComponents turns
 * component values into an RgbColor through EnumeratedSpace and skips the work when the values
 * repeat. toRgbBytes converts four-byte pixels to three-byte RGB, and the image methods try an
 * external decoder before falling back to createImage.
 */
package org.jpedal.color;

import com.fenrevia.image.jpeg2000.EnumeratedSpace;
import org.jpedal.examples.handlers.ExampleImageHandler;
import org.jpedal.exception.JPedalException;
import org.jpedal.objects.raw.PdfObjectReader;
import org.jpedal.utils.DebugLog;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ICCProfileColorSpace extends BaseColorSpace {
    
    private static final long serialVersionUID = 4054062852632000027L;
    /**
     * Last component values converted by setComponents; -1 marks the cache as empty.
     */
    private float cachedFirst=-1,cachedSecond=-1,cachedThird=-1,cachedFourth=-1;

    @Override
    public void resetCache(){
        // Clearing only the first value forces the next setComponents call to recompute, unless
        // that call's first component is itself -1.
        cachedFirst = -1;
    }
    
    /**
     * Shared by every instance and set by loadProfile, so the profile is read at most once while
     * this stays non-null.
     */
    public static ColorSpace iccColorSpace;
    
    private static final String[] strings;

    // strings are stored XOR-encoded with a repeating five value key
    static {
        final char[] key = {119, 48, 114, 18, 103};
        final String[] encoded = {
            "" ,
            "" ,
            "" ,
            "" ,
            "" ,
            "" ,
            "" ,
            "" ,
            "" ,
            "" ,
            "" ,
            ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
            }
            // Each string restarts the key at position zero, so decoding one entry does not depend
            // on any other entry.
            strings[n] = new String(chars).intern();
        }
    }

  /**
   * Any failure to open or parse the profile ends in an exception, and iccColorSpace then stays
   * unchanged.
   */
  private void loadProfile() {
          
      InputStream ip = null;
      ICC_Profile iccProfile;
      
      try {
        try {
          String fileLocation = System.getProperty(strings[5]); //allow user to set profile

          if (fileLocation == null) {
            ip = this.getClass().getResourceAsStream(strings[2]);
          } else {
            try {
              ip = new FileInputStream(fileLocation);
            } catch (FileNotFoundException e) {
              try {
                // The exception is thrown and caught here only to log it; the original
                // FileNotFoundException is rethrown below and wrapped by the IOException handler.
                throw new JPedalException(strings[4] + fileLocation + strings[0] + e);
              } catch (JPedalException ex) {
                Logger.getLogger(ICCProfileColorSpace.class.getName()).log(Level.SEVERE, null, ex);
              }
              throw e;
            }
          }
            
          /**
           * create profile and colorspace
           */
          iccProfile = ICC_Profile.getInstance(ip);
          iccColorSpace = new ICC_ColorSpace(iccProfile);
            
        } catch (IOException e) {
          if (DebugLog.isEnabled()) {
              DebugLog.log(strings[1] + e);
          }
          throw new RuntimeException(strings[6] + e+strings[3]);
        }
      } catch (Throwable e) {
        // Closes the stream on every error path before rethrowing, since the normal close below is
        // then skipped.
        if (ip!=null) {
            try{
                ip.close();
            }catch(IOException e1){
                if (DebugLog.isEnabled()) {
                    DebugLog.log(strings[8] + e1);
                }
            }
        }
        throw e;
      }

      // Closing happens only after ICC_Profile.getInstance has finished reading the stream.
      if (ip!=null) {
          try{
              ip.close();
          }catch(IOException e){
              if (DebugLog.isEnabled()) {
                  DebugLog.log(strings[7] + e);
              }
          }
      }
}

    /**
     * default setup
     */
    public ICCProfileColorSpace() {
        componentCount=4;
        // Only the first construction, or one after a failed load, reads the profile.
        if (iccColorSpace == null) {
            loadProfile();
        }
        
        colorSpace = iccColorSpace;
        
        setType(1498837125);
    }
    
    @Override
    public final void setComponentsFromStrings(final String[] operand, final int opCount) {
        
        // Throws NumberFormatException if any of the first opCount operands is not a float.
        float[] value = new float[opCount];
        for (int jj = 0; jj < opCount; jj++) {
            value[jj] = Float.parseFloat(operand[jj]);
        }
        
        setComponents(value,opCount);
    }

    /**
     * set values for color and
     * calculate
     */
    @Override
    public final void setComponents(final float[] values, final int opCount) {
        
        // Missing components default to 1.0. For example, opCount 2 with {0.2, 0.5} gives c=0.2,
        // m=0.5 and y=k=1.
        c=1.0f;y=1.0f;m=1.0f;k=1.0f;
        if(opCount>3){
            c = values[0];
            m = values[1];
            y = values[2];
            k = values[3];
        }else{
        if (opCount > 0) {
            c = values[0];
        }

        if (opCount > 1) {
            m = values[1];
        }

        if (opCount > 2) {
            y = values[2];
        }

        if (opCount > 3) {
            k = values[3];
        }
        }
        
        if(cachedFirst==c && cachedSecond==m && cachedThird==y&& cachedFourth==k)
            return;
        
        rawValues = new float[4];
        rawValues[0] = c;
        rawValues[1] = m;
        rawValues[2] = y;
        rawValues[3] = k;
        
        cachedFirst = c;
        cachedSecond = m;
        cachedThird = y;
        cachedFourth = k;
        
        // Scaling truncates. For example, 0.5 becomes (int)127.5, which is 127.
        int[] rgb = EnumeratedSpace.getStaticRGB( (int)(c*255),(int)(m*255),(int)(y*255),(int)(k*255));
        currentColor = new RgbColor(rgb[0],rgb[1],rgb[2]);
    }

    @Override
    public final BufferedImage getImage(byte[] data, int width, int height,
        float[] decodeArray, int bpc, int csType, boolean isJPX, PdfObjectReader cache) {
        
        // Drops isJPX and cache and delegates to the six-argument overload.
        return getImage(data,width,height,decodeArray,bpc,csType);
        
    }
    
    @Override
    public byte[] toRgbBytes(final byte[] data, final int width, final int height, final boolean isJPX) {
        
        // When the data is shorter than width*height*4, end becomes length-3 so that data[ii+3]
        // stays in bounds. For example, width 2, height 1 and length 6 give end 3, and only the
        // pixel at index 0 is read.
        int end=width*height*4;
        int dataLength = data.length;
        if(end>dataLength){
            end=dataLength-3;
        }
        
        EnumeratedSpace enumeratedSpace = new EnumeratedSpace();
        
        // Sized from the full dimensions, so pixels missing from short data are left as zero
        // bytes.
        byte[] buffer=new byte[width*height*3];
        int ptr=0;
        for (int ii = 0; ii < end; ii += 4) {
            
            byte[] rgb=enumeratedSpace.getRGB(data[ii],data[ii+1],data[ii+2],data[ii+3]);
            buffer[ptr++]=rgb[0];
            buffer[ptr++]=rgb[1];
            buffer[ptr++]=rgb[2];
            
        }

        return buffer;
    }
    
   @Override
    public BufferedImage getImage(byte[] data,int width, int height,
            float[] decodeArray,int bpc, int csType,int bytesPerRow) throws JPedalException{

        /**
         * get image
         */
        BufferedImage image = ExampleImageHandler.decodeImage(data, width, height, decodeArray, bpc, csType);
        // createImage is used only when the external decoder returns null.
        if (image != null) {
            return image;
        } else {
            return createImage(data, width, height,decodeArray);
        }

    }

    @Override
    public final byte[] prepareBytes(final byte[] data) {
        // Flags the data as inverted before it is passed to processBytes.
        isInverted=true;

        return processBytes(data);
    }

    public static ColorSpace getDefaultColorSpace() {
        // Building an instance makes sure the shared profile is loaded, even when a second
        // property overrides the result.
        ColorSpace colorSpace = new ICCProfileColorSpace().getColorSpace();

        String fileLocation = System.getProperty(strings[10]);
        if (fileLocation != null) {
            try {
                // Any IOException from opening or parsing this file is rethrown as a
                // RuntimeException that includes the path.
                colorSpace =new ICC_ColorSpace(ICC_Profile.getInstance(new FileInputStream(fileLocation)));
            } catch (IOException e) {
              throw new RuntimeException(strings[9] + fileLocation +strings[11]+e);
            }
        }
        return colorSpace;

    }
}
