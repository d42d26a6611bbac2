/*
 * Maps each ResampleMethod constant to one shared ResampleFilter instance, built once in the
 * static initializer. getFilter returns that instance, or throws IllegalArgumentException when the
 * method has no registered filter. The map is filled only here, so repeated requests for the same
 * method return the same filter object.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ResampleFilterRegistry {
    /**
     * Written only during class initialization; after that, getFilter only reads it.
     */
    private static HashMap<ResampleMethod, ResampleFilter> filters;
    private static final String errorMessage;

    static {
       // the message is stored XOR-ed with a repeating five-value key;
       // an empty string decodes to an empty string
       char[] chars = "".toCharArray();
       int index = 0;
       while (index < chars.length) {
           int key;
           // The key cycles with the character position; for example, index 7 gives 7 % 5 = 2 and
           // uses the third value.
           switch (index % 5) {
               case 0:
                   key = 117;
                   break;
               case 1:
                   key = 67;
                   break;
               case 2:
                   key = 103;
                   break;
               case 3:
                   key = 8;
                   break;
               default:
                   key = 97;
                   break;
           }
           chars[index] = (char) (chars[index] ^ key);
           index++;
       }
       errorMessage = new String(chars).intern();
       // The map is built after errorMessage, so both are ready before getFilter can run.
       filters = new HashMap<ResampleMethod, ResampleFilter>();
       filters.put(ResampleMethod.BELL_FILTER, new BellFilter());
       filters.put(ResampleMethod.BOX_FILTER, new BoxFilter());
       filters.put(ResampleMethod.BSPLINE_FILTER, new BSplineFilter());
       filters.put(ResampleMethod.CATROM_FILTER, new CatromFilter());
       filters.put(ResampleMethod.CUBIC1_FILTER, new Cubic1Filter());
       filters.put(ResampleMethod.CUBIC2_FILTER, new Cubic2Filter());
       filters.put(ResampleMethod.GAUSSIAN_FILTER, new GaussianFilter());
       filters.put(ResampleMethod.HAMMING_FILTER, new HammingFilter());
       filters.put(ResampleMethod.HANNING_FILTER, new HanningFilter());
       filters.put(ResampleMethod.HERMINTE_FILTER, new HermiteFilter());
       filters.put(ResampleMethod.LANCZOS_FILTER, new LanczosFilter());
       filters.put(ResampleMethod.MITCHELL_FILTER, new MitchellFilter());
       filters.put(ResampleMethod.SINC_FILTER, new SincFilter());
       filters.put(ResampleMethod.TRIANGLE_FILTER, new TriangleFilter());
    }

    public static ResampleFilter getFilter(ResampleMethod method) {
        // HashMap.get yields null both for a method with no entry and for a null method, so one
        // check below covers both cases.
        ResampleFilter filter = filters.get(method);
        try
        {
            if (filter == null)
                throw new IllegalArgumentException(errorMessage);
        }
        catch (IllegalArgumentException ex)
        {
            // The catch rethrows unchanged, so the caller receives the same
            // IllegalArgumentException.
            throw ex;
        }
        return filter;
    }
}
