/*
 * Resolves a named font from a page resource dictionary and installs matching metrics through
 * setMetrics, which it inherits from PdfFontResource. The constructor takes the font resource
 * class from the dictionary, looks the name up in its extra entries, and picks one case. A
 * CID-keyed Type0 entry gets PdfNonStreamCIDFontMetrics, and if the entry also casts to a TrueType
 * font, that font is attached to the metrics' font holder. A TrueType entry on its own gets
 * TrueTypeMetrics, and any other entry is refused. Each failure is raised as PdfException with a
 * text from the messages table.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.FontEntry;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.ResourceDictionary;
import com.ixleza.pdfdoc.midlevel.PdfResource.ResourceType;
import com.ixleza.pdfdoc.midlevel.TrueTypeFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfFontResourceLoader extends PdfFontResource {


    public PdfFontResourceLoader(MidLevelDocument md, ResourceDictionary res, String basefont) {
        // A null result means the dictionary has no font resource usable as a DelayableObject, so
        // the constructor stops before any lookup. The try/catch blocks here and below only
        // rethrow, so exceptions pass through unchanged.
        DelayableObject fDict = Reflect.as(res.getResourceClass(ResourceType.FONT), DelayableObject.class);
        try {
            if (fDict == null)
                throw new PdfException(messages[2]);
        }catch (PdfException ex) {
            throw(ex);
        }
        // Both keys are built from basefont in the same way, so both lookups read the same entry.
        // String concatenation also turns a null basefont into the text "null" instead of failing.
        String cidKey = "" + basefont;
        String ttKey = "" + basefont;
        FontEntry cidFont = Reflect.as(fDict.getExtraEntries().get(cidKey), FontEntry.class);
        FontEntry ttFont = Reflect.as(fDict.getExtraEntries().get(ttKey), FontEntry.class);
        try
        {
            // The order matters: applyCidMetrics must run before applyTrueTypeFont, because the
            // latter reads getMetrics() and acts only when it holds PdfNonStreamCIDFontMetrics.
            if (cidFont != null) {
                applyCidMetrics(cidFont);
                if (ttFont != null)
                    applyTrueTypeFont(ttFont);
            } else if (ttFont != null)
                applyTrueTypeMetrics(ttFont);
            else {
                // This branch is reached only when neither lookup found an entry. An entry found
                // here is still refused, and a missing one ends with a message that names
                // basefont.
                FontEntry font = Reflect.as(fDict.getExtraEntries().get(basefont), FontEntry.class);
                if (font != null)
                    rejectUnsupported(font);
                else
                throw new PdfException(messages[1] + basefont);
            }
        }
        catch (PdfException ex) {
            throw(ex);
        }
    }

    /**
     * The entry must be a Type0Font. Any other font class fails with its class name in the
     * message; otherwise the CID metrics built from it replace the current metrics.
     */
    private void applyCidMetrics(FontEntry cidFont) {
        Type0Font type0Font = Reflect.as(cidFont, Type0Font.class);
        try
        {
            if (type0Font == null)
                throw new PdfException(messages[4] + cidFont.getClass().getName());
        }
        catch (PdfException ex) {
            throw(ex);
        }
        setMetrics(new PdfNonStreamCIDFontMetrics(type0Font));
    }

    /**
     * This step is optional: a non-TrueType entry, or metrics that are not CID metrics, leave
     * everything unchanged instead of throwing.
     */
    private void applyTrueTypeFont(FontEntry ttFont) {
        TrueTypeFont trueTypeFont = Reflect.as(ttFont, TrueTypeFont.class);
        try
        {

            if (trueTypeFont == null)
                return;
        }
        catch (PdfException ex) {
            throw(ex);
        }
        PdfNonStreamCIDFontMetrics cidMetrics = Reflect.as(getMetrics(), PdfNonStreamCIDFontMetrics.class);
        try
        {
            if (cidMetrics != null)
                cidMetrics.getFontHolder().setTTFont(trueTypeFont);
        }
        catch (PdfException ex) {
            throw(ex);
        }
    }

    /**
     * Unlike applyTrueTypeFont, a non-TrueType entry here is an error, because no other metrics
     * would be set.
     */
    private void applyTrueTypeMetrics(FontEntry ttFont) {
        TrueTypeFont trueTypeFont = Reflect.as(ttFont, TrueTypeFont.class);
        try
        {

            if (trueTypeFont == null)
                throw new PdfException(messages[0] + ttFont.getClass().getName());
        }
        catch (PdfException ex) {
            throw(ex);
        }
        setMetrics(new TrueTypeMetrics(trueTypeFont));
    }

    /**
     * Always throws; the constructor uses it for entries found under the name that no other branch
     * handles.
     */
    private void rejectUnsupported(FontEntry fontEntry) {
        throw new PdfException(messages[3] + fontEntry.getClass().getName());
    }

    // region Messages

    private static final String messages[] = {
            decode(""),
            decode(""),                                //1
            decode(""),                                //2
            decode(""),
            decode("")
    };

    // endregion Messages

    // Messages are stored masked by XOR with a repeating five-value key.
    private static String decode(String masked) {
        // Index 7 takes the case-2 key, since 7 % 5 is 2. The result is interned, so equal
        // messages share one instance.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
