/*
 * Represents a square or circle annotation: drawAsEllipse picks the CIRCLE or SQUARE subtype, and
 * reading a dictionary sets it from the Subtype entry. The fill colour is held in two forms, a
 * Color and a number array, and useICArray chooses which one writeCustomProperty emits. setIC and
 * setICArray each switch that choice to their own form. When an IC value read from a file is an
 * all-number array, it is stored in the array form and initializedIC records that, while RD is
 * written only when its rectangle is non-empty.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;

/**
 * This class is the parent of the square and circle annotations.
 */
@AtalaInternal
public class ShapeAnnotation extends SimpleFileMarkupAnnotation {

    /**
     * Creates a default Shape annotation.
     */
    public ShapeAnnotation()
    {
        this(new Rectangle2D.Float(0, 0, 0, 0), false);
    }

    public ShapeAnnotation(Rectangle2D.Float rect)
    {
        this(rect, false);
        setUseICArray(true);
    }

    /**
     * Every constructor ends here, so each starts with useICArray true, meaning the fill is
     * written from icArray, which stays null until it is set.
     */
    protected ShapeAnnotation(Rectangle2D.Float rect, boolean isDrawAsEllipse)
    {
        setRect(rect);
        setDrawAsEllipse(isDrawAsEllipse);
        setUseICArray(true);
    }

    private boolean drawAsEllipse = false;

    /**
     * Returns true if this shape is an ellipse, false if it is a square/rectangle.
     */
    public final boolean getDrawAsEllipse()
    {
        return drawAsEllipse;
    }

    /**
     * Sets whether this is an ellipse vs a square/rectangle.
     */
    public final void setDrawAsEllipse(boolean value)
    {
        drawAsEllipse = value;
        // Keeps the subtype in step with the flag, so changing the flag after construction also
        // changes the written subtype.
        setAnnotSubType(drawAsEllipse ? AnnotationSubType.CIRCLE : AnnotationSubType.SQUARE);
    }

    /**
     * new Color(0, true) has alpha 0, so the default fill is fully transparent black.
     */
    Color ic = new Color(0, true);
    private double[] icArray;
    private boolean useICArray;

    /**
     * The color to fill the object.
     */
    @PdfProperty(flags = 6, version = 1.4)
    public final Color getIC()
    {
        return ic;
    }

    public final void setIC(Color value)
    {
        ic = value;
        setUseICArray(false);
    }

    /**
     * The color to fill the object.
     */
    public final double[] getICArray()
    {
        return icArray;
    }

    public final void setICArray(double[] value)
    {
        icArray = value;
        setUseICArray(true);
    }

    public final boolean getUseICArray() {
        return useICArray;
    }
    public final void setUseICArray(boolean value) {
        useICArray = value;
    }
    private boolean initializedIC;
    public final boolean getInitializedIC() {
        return initializedIC;
    }

    private BorderEffect be = null;

    /**
     * The border effect.
     */
    @PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.5)
    public final BorderEffect getBE()
    {
        return be;
    }

    public final void setBE(BorderEffect value)
    {
        be = value;
    }

    private Rectangle2D.Float rd = new Rectangle2D.Float(0, 0, 0, 0);

    /**
     * Retrieves the border rectangle a distance inside the rect that was set
     * by the {@code Rect} property.
     */
    @PdfProperty(flags = 6, version = 1.5)
    public final Rectangle2D.Float getRD()
    {
        return rd;
    }

    public final void setRD(Rectangle2D.Float value)
    {
        rd = value;
    }

    @Override
    void initializeFromDictionary(MidLevelDocument doc, PdfDictionary dict, XrefEntry entry)
    {
        super.initializeFromDictionary(doc, dict, entry);
        // Runs after the base initialization, so the flag, and with it the subtype, follow the
        // file. A Subtype equal to the CIRCLE name gives an ellipse; any other or missing Subtype
        // gives a square.
        setDrawAsEllipse(new PdfName(AnnotationSubType.CIRCLE.toString()).equals(dict.get("Subtype")));
    }

    @Override
    protected boolean writeCustomProperty(String propName, Object value, WriteTracker tracker, HashMap<String, PropertyWriter> writeMap, XrefEntry xref, PdfDocumentWriter writer)
            throws IOException
    {
        // In Color mode, writeColorOptional receives whether the colour has non-zero alpha, which
        // is false for the transparent default. In array mode, a null array writes nothing and
        // returns false.
        if (propName.equals(strings[1]))
        {
            if (!getUseICArray())
            {
                return PdfWritableObject.writeColorOptional(propName, ic, xref, writer, ic.getAlpha() != 0, tracker);
            }

            if (icArray == null)
            {
                return false;
            }

            PdfWritableObject.writeName(propName, xref, writer);
            PdfWritableObject.writeArray(icArray, xref, writer, tracker);
            return true;
        }
        if (propName.equals(strings[2]))
        {
            // Rectangle2D.isEmpty is true when width or height is not positive, so the default (0,
            // 0, 0, 0) rectangle is never written.
            if (rd.isEmpty())
            {
                return false;
            }

            // The key text is printed straight to the underlying writer before the rectangle
            // values.
            writer.getWriter().print(strings[3]);
            PdfWritableObject.rectangleFloatWriter(rd, xref, writer, tracker);
            return true;
        }

        return super.writeCustomProperty(propName, value, tracker, writeMap, xref, writer);
    }

    @Override
    protected void initializeProperty(MidLevelDocument doc, String propName, PropertyInfo property, WriteTracker tracker, PdfObject obj, boolean routeObjectThroughRegistry, PdfDictionary objHolder, XrefEntry objRef)
    {
        // For the property named by strings[0], the file object is converted first. It is kept as
        // icArray, and the base call is skipped, only when it is an Object[] that
        // doubleArrayFromArrayOfPdfNumber turns into a non-null array; anything else, such as a
        // non-array value, falls through to the base initializer.
        if (propName.equals(strings[0]))
        {
            Object objArray = PdfWritableObject.fromFilePdfObject(doc, obj, routeObjectThroughRegistry, objRef);
            if (objArray instanceof Object[])
            {
                double[] da = PdfWritableObject.doubleArrayFromArrayOfPdfNumber(objArray);
                if (da != null)
                {
                    icArray = da;
                    setUseICArray(true);
                    initializedIC = true;
                    return;
                }
            }
        }
        super.initializeProperty(doc, propName, property, tracker, obj, routeObjectThroughRegistry, objHolder, objRef);
    }

    private static final String strings[];
    static
    {
        strings = new String[]{decode(""), decode(""), decode(""), decode("")};
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask is chosen by position modulo 5; indices 4 and 9 both use 110.
            switch (i % 5)
            {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 125;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
