/*
 * Holds a list of render operations and a current text style, and replays them against a page
 * renderer. run hands each operation the renderer and this object, so operations can read or
 * replace the style through the accessors as they go. The constructor rejects a null list or style
 * and keeps the list reference as given.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

import java.util.List;

/**
 * A collection of low-level operations for drawing text.
 */
class TextOperations
{
    private List<RenderOperation> operations;

    private static final String[] MESSAGES = {
        decode(""),
        decode(""),
        decode("")
    };

    public TextOperations(List<RenderOperation> pOperations, PdfTextStyle pInitialStyle)
    {
        if (pOperations == null)
        {
            throw new IllegalArgumentException(MESSAGES[1]);
        }
        if (pInitialStyle == null)
        {
            throw new IllegalArgumentException(MESSAGES[2]);
        }
        operations = pOperations;
        // The initial style is stored as passed, unlike setCurrentStyle, which builds a new
        // PdfTextStyle from its argument.
        currentStyle = pInitialStyle;
    }

    /** Current style for the text */
    PdfTextStyle currentStyle;

    public final PdfTextStyle getCurrentStyle()
    {
        return currentStyle;
    }

    public final void setCurrentStyle(PdfTextStyle pCurrentStyle)
    {
        if (pCurrentStyle == null)
        {
            throw new IllegalArgumentException(MESSAGES[0]);
        }
        // The caller's object is not stored itself, so later changes by the caller go to a
        // different object.
        currentStyle = new PdfTextStyle(pCurrentStyle);
    }

    public void run(PdfPageRenderer pRenderer)
    {
        // Operations run in list order, so a style set by one operation is what the next operation
        // sees.
        for (RenderOperation op : operations)
        {
            op.perform(pRenderer, this);
        }
    }

    //XOR each character with a key that repeats every five positions
    private static String decode(String pEncoded)
    {
        char[] chars = pEncoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 48;
                    break;
            }
            // The key follows the position modulo five; for example, index 7 gives 7 % 5 = 2, so
            // key 26.
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
