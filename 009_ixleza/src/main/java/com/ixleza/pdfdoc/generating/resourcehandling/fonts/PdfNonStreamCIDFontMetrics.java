/*
 * Supplies glyph metrics for a Type0 (CID-keyed) font read from an existing PDF font dictionary
 * instead of from an embedded font stream. The constructor accepts only a Type0 font with exactly
 * one descendant CidFont that has a font descriptor. It copies ascent, descent, leading and
 * bounding box from that descriptor and creates a PdfFontHolder holding the Type0 font for the
 * loader to use later. getCharMetrics then takes each character's advance width from the
 * descendant's W array, falls back to its DW default, and maps the result through the given
 * transform.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.CidFont;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.products.AtalaInternal;

public class PdfNonStreamCIDFontMetrics extends PdfFontMetrics {
    private Type0Font type0Font;
    private CidFont cidFont;
    FontDescriptor fontDescriptor;
    private PdfFontHolder fontHolder;

    public PdfNonStreamCIDFontMetrics(Type0Font type0Font) {
        this.type0Font = type0Font;

        try
        {
                // A null or multi-entry descendant list is rejected in the else branch, and only
                // the single descendant is read.
                if (this.type0Font.getDescendantFonts() != null && this.type0Font.getDescendantFonts().size() == 1)
                {
                        cidFont = Reflect.as(this.type0Font.getDescendantFonts().get(0), CidFont.class);
                        if (cidFont == null)
                        {
                                throw new PdfException(
                                        messages[2] +
                                        type0Font.getDescendantFonts().get(0).getClass().getName());
                        }


                        fontDescriptor = cidFont.getFontDescriptor();
                        if (fontDescriptor == null)
                        {
                                throw new PdfException(messages[1]);
                        }

                        setAscent(fontDescriptor.getAscent());
                        setDescent(fontDescriptor.getDescent());
                        setLeading(fontDescriptor.getLeading());

                        // The bounds are built as an origin plus a size: the box's minimum corner
                        // with its width and height, not its two corners.
                        setFontBounds(new PdfBounds(fontDescriptor.getFontBBox().getMinX(), fontDescriptor.getFontBBox().getMinY(), fontDescriptor.getFontBBox().getWidth(), fontDescriptor.getFontBBox().getHeight()));

                        setFontHolder(new PdfFontHolder());
                        getFontHolder().setType0Font(this.type0Font);
                }
                else
                {
                        throw new PdfException(messages[0]);
                }
        }
        catch (PdfException e)
        {
                throw(e);
        }
    }

    @Override
    protected PdfPoint getCharMetrics(char charCode, PdfTransform transform) {
        // The char value is used directly as the CID, so a character maps to the CID equal to its
        // UTF-16 code.
        int cid = toCharCode(charCode);
        PdfPoint pt = new PdfPoint(this.cidFont.getDW(), 0);
        if (this.cidFont.getW() != null) {
            // W holds groups in one flat list: either a first CID followed by an array of
            // consecutive widths, or a first CID, a last CID and one width for the whole range.
            // For W = [120, [400, 325, 500], 200, 300, 750], CID 121 gets 325 from the array. CID
            // 250 skips the array and matches 200..300, giving 750. CID 50 stops at the first
            // group, since 50 < 120, and keeps DW.
            int index = 0, count = this.cidFont.getW().size();
            try {
                while (index < count) {
                    int fc = (Integer)this.cidFont.getW().get(index++);
                    // Groups are taken to be in rising CID order: once a group starts above the
                    // CID, no later group is examined.
                    if (cid < fc)
                        break;
                    if (index >= count)
                        break;
                    Object entry = this.cidFont.getW().get(index++);
                    // The array form may come as a PdfArray, an int[] or an Object[]. Each cast is
                    // tried in turn, and the first one that covers the CID supplies the width.
                    if (entry instanceof PdfArray || entry instanceof int[] || entry instanceof Object[]) {
                        PdfArray array = Reflect.as(entry, PdfArray.class);
                        if (array != null) {
                            if (cid >= fc && cid < (fc + array.size())) {
                                pt = new PdfPoint((Integer)array.get(cid - fc), 0);
                                break;
                            }
                        }
                        int[] iarray = Reflect.as(entry, int[].class);
                        if (iarray != null) {
                            if (cid >= fc && cid < (fc + iarray.length)) {
                                pt = new PdfPoint(iarray[cid - fc], 0);
                                break;
                            }
                        }
                        Object[] oarray = Reflect.as(entry, Object[].class);
                        if (oarray != null) {
                            if (cid >= fc && cid < (fc + oarray.length)) {
                                pt = new PdfPoint((Integer)oarray[cid - fc], 0);
                                break;
                            }
                        }
                    } else if (entry instanceof Integer) {
                        int lc = (Integer)entry;
                        // A range with no width value ends the scan, because continue re-tests the
                        // loop condition, which then fails.
                        if (index >= count)
                            continue;
                        int width = (Integer)this.cidFont.getW().get(index++);
                        if (cid >= fc && cid <= lc) {
                            pt = new PdfPoint(width, 0);
                            break;
                        }
                    }
                }
            } catch (RuntimeException e) {
                // malformed W entries leave the default width
            }
        }
        // The width sits on the x axis with zero y, so the transform maps a horizontal advance.
        return transform.transform(pt);
    }

    private int toCharCode(char charCode) {
        return charCode;
    }

    /**
     * Holds the Type0 font set in the constructor; PdfFontResourceLoader later attaches a TrueType
     * font to it.
     */
    @AtalaInternal
    public final PdfFontHolder getFontHolder() {
        return fontHolder;
    }

    private final void setFontHolder(PdfFontHolder fontHolder) {
        this.fontHolder = fontHolder;
    }
    
    // region Messages
    private static final String messages[] = {
            decode(""),
            decode(""),
            decode("")
    };// endregion Messages

    // Messages are stored masked by XOR with a repeating five-value key.
    private static String decode(String masked) {
        // Index 5 wraps back to the case-0 key, because 5 % 5 is 0.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
