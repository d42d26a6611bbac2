package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.products.AtalaInternal;

/// <summary>
/// <c>PaletteColorUtils</c> is a class that implements utilities that work
/// with color sets and other palette derived data.
/// </summary>
@AtalaInternal
public class PaletteColorUtils {

    /// <summary>
    /// Copy a palette.
    /// </summary>
    /// <param name="src">The source palette.</param>
    /// <param name="dest">The dest palette, assumed to be pre-allocated.</param>
    /// <param name="entryCount">The number of entries that you want to copy
    /// from src to dest.</param>
    public static void copyPalette( Palette src, Palette dest, int entryCount )
    {
        for (int i = 0; i < entryCount; i++)
        {
            dest.setEntry( i, src.getEntry( i ) );
        }
    }
    /**
     * See if the color is really empty.
     */
    public static boolean colorIsEmpty( Color c )
    {
        if (c == null)
            return true;
        return c.isEmpty();
    }

    public static boolean matchTopPaletteToBottom(AtalaImage mainBack,
        AtalaImage top) {
        // the compare function only works with 2 color palettes
        if (!hasSame1BitMin(mainBack.getPalette(), top.getPalette())) {
            new InvertCommand().apply(top);
            return true;
        }
        return false;
    }
    /**
   * The palette is used to determine the 0 value of a 1 Bit per pixel image
   * The so called Negative Min flag in TIFF and BMP formats isn't honored,
   * we determine it by the palette value only.
   *
   */

    public static boolean hasSame1BitMin(Palette left, Palette right) {
        if (left.getColors() != 2 || right.getColors() != 2) {
            throw new IllegalArgumentException(errorText);
        }
        // Both palette have exactly two Colors entries
        // Only need to compare entry 0 of each palette
        // Return TRUE if they are the same.
        return is1BitMinIsBlack(left) == is1BitMinIsBlack(right);
    }

    /**
   * The palette is used to determine the 0 value of a 1 Bit per pixel image
   * The so called Negative Min flag in TIFF and BMP formats isn't honored,
   * we determine it by the palette value only.
   *
   */
    public static boolean is1BitMinIsBlack(Palette p) {
        Color c = p.getEntry(0);
        if (p.getColors() != 2) {
            return false;
        }
        if (c.getR() == 0 && c.getG() == 0 && c.getB() == 0) {
            return true;
        } else {
            return false;
        }
    }
    private static int difference(int a, int b){
      return a - b;
    }
    public static int colorDistanceSquared(int [] c1, int []c2)
    {
        int dr2 = difference(c1[0], c2[0]);
        int dg2 = difference (c1[1] , c2[1]);
        int db2 = difference (c1[2] , c2[2]);
        return dr2 * dr2 + dg2 * dg2 + db2 * db2;
    }

    /// <summary>
    /// Do a quick color compare.
    /// </summary>
    /// <param name="c1">The first palette entry.</param>
    /// <param name="c2">The second palette entry.</param>
    /// <param name="tolerance">Any colors whose squared distance is at most
    /// this are considered to match.</param>
    /// <returns>True if two color component values are equal or very close.</returns>
    public static boolean colorComp( int[] c1, int[] c2, int tolerance )
    {
        if ( c1[0] == c2[0] )
        {
            if ( c1[1] == c2[1] )
            {
                if ( c1[2] == c2[2] )
                {
                    return true;
                }
            }
        }

        if ( tolerance == 0 )
        {
            if ( c1[0] == c2[0] )
            {
                if ( c1[1] == c2[1] )
                {
                    if ( c1[2] == c2[2] )
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        else
        {
            return colorDistanceSquared(c1, c2) <= tolerance;
        }
    }

    public static boolean isPaletteValid(Palette p) {
        if (p == null) {
            return false;
        }
        if (p.getColors() < 0) {
            return false;
        }
        for (int i = 0; i < p.getColors(); i++) {
            if (p.getEntry(i) == null) {
                return false;
            }
        }
        return true;
    }
    private static final String errorText;
    static {
        // each character is XORed with a repeating 5 value key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorText = new String(chars).intern();
    }
}
