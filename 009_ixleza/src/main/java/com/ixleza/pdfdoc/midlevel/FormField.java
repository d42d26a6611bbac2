/*
 * Models a form field widget annotation. The constructor fixes the annotation subtype to WIDGET
 * and highlighting to I, and each field property is a getter/setter pair whose @PdfProperty
 * annotation drives generic reading and writing in the base class. Two hooks override that generic
 * path for single properties: one fills the rich-text value from either a string or a stream when
 * reading, and the other writes whichever of those two forms is set. The setters for RV and
 * RVStream clear each other, so after any setter call at most one of them is held.
 * getFieldFullName walks the parent chain to build a dotted qualified name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.internals.reflection.Reflect;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

@AtalaInternal
public class FormField extends PdfAnnotation {

    public FormField()
    {
        setAnnotSubType(AnnotationSubType.WIDGET);
        setH(HighlightingMode.I);
    }

    /**
     * When reading, the property named by strings[3] is not assigned directly.
     * setStringOrStreamProperty gets the two properties named by strings[1] and strings[2], so the
     * realized object can land in either the string slot or the stream slot. Every other name
     * falls through to the base behaviour.
     */
    @Override
    protected boolean initializePropertyFromRealizedObject(MidLevelDocument doc, String propName, PropertyInfo property, WriteTracker tracker, Object realizedObj)
    {
        Class clazz = this.getClass();

        if (propName.equals(strings[3]))
        {
            return PdfWritableObject.setStringOrStreamProperty(
                    PropertyInfo.fromName(clazz, strings[1]),
                    PropertyInfo.fromName(clazz, strings[2]),
                    this, realizedObj);
        }

        return super.initializePropertyFromRealizedObject(doc, propName, property, tracker, realizedObj);
    }

    /**
     * Handles only the property named by strings[0]; all other names go to the base writer.
     */
    @Override
    protected boolean writeCustomProperty(String propName, Object value, WriteTracker tracker, HashMap<String, PropertyWriter> writeMap, XrefEntry xref, PdfDocumentWriter writer)
            throws IOException
    {
        if (propName.equals(strings[0]))
        {
            if (getRV() != null || getRVStream() != null)
            {
                // The key is written only once a value is known to exist, so an unset value
                // produces no key.
                PdfWritableObject.writeName(propName, xref, writer);

                if (getRVStream() != null)
                {
                    // The returned reference is not used here; only the call's effect on the
                    // writer matters before the value itself is written.
                    writer.getReference(getRVStream());
                }
                // The string form wins when present. Since the setters clear each other, this
                // normally picks the single form that is set.
                Object val = getRV();
                if (val == null)
                {
                    val = getRVStream();
                }
                PdfWritableObject.writeObject(val, xref, writer, tracker);
                return true;
            }
            // Neither form is set, so nothing is written and false is returned.
            return false;
        }

        return super.writeCustomProperty(propName, value, tracker, writeMap, xref, writer);
    }

    private AppearanceCharacteristics mk;
    @PdfProperty(flags = WriteTracker.OPTIONAL)
    public final AppearanceCharacteristics getMK()
    {
        return mk;
    }
    public final void setMK(AppearanceCharacteristics value)
    {
        mk = value;
    }
    private FieldType ft;
    /**
     * The type of field that this dictionary describes.
     */
    @PdfProperty(flags = 40)
    public final FieldType getFT()
    {
        return ft;
    }
    public final void setFT(FieldType value)
    {
        ft = value;
    }
    /**
     * Starts at I, the same value the constructor sets and defaultH returns.
     */
    private HighlightingMode h = HighlightingMode.I;
    @PdfProperty(flags = 12)
    public final HighlightingMode getH()
    {
        return h;
    }
    public final void setH(HighlightingMode value)
    {
        h = value;
    }

    public static HighlightingMode defaultH()
    {
        return HighlightingMode.I;
    }

    /**
     * Returns the already stored parent; nothing is loaded here.
     */
    @Override
    public ParentObject loadParent()
    {
        return getParent();
    }

    private ParentObject parent;

    @PdfProperty(flags = 5)
    public final ParentObject getParent()
    {
        return parent;
    }
    public final void setParent(ParentObject value)
    {
        parent = value;
    }

    private String t;

    /**
     * The partial field name of this field.
     */
    @PdfProperty(flags = WriteTracker.OPTIONAL)
    public final String getT()
    {
        return t;
    }
    public final void setT(String value)
    {
        t = value;
    }

    private String tu;

    /**
     * The alternate field name of this field.
     */
    @PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.3)
    public final String getTU()
    {
        return tu;
    }

    public final void setTU(String value)
    {
        tu = value;
    }

    private String tm;
    /**
     * The mapping name of this field.
     */
    @PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.3)
    public final String getTM()
    {
        return tm;
    }
    public final void setTM(String value)
    {
        tm = value;
    }

    private EnumSet<FieldFlag> ff = EnumSet.noneOf(FieldFlag.class);
    /**
     * A set of bit flags specifying various characteristics of the form field.
     */
    @PdfProperty(elementClass = FieldFlag.class,
            flags = 548)
    public final EnumSet<FieldFlag> getFf()
    {
        return ff;
    }
    /**
     * A null value resets the field to the empty set. Otherwise the value is copied, so later
     * changes to the caller's set don't reach this field, and any flag outside getLegalFlags is
     * dropped. For example, with legal flags {A, B} the input {A, C} is stored as {A}.
     */
    public final void setFf(EnumSet<FieldFlag> value)
    {

        if (value == null)
        {
            ff = EnumSet.noneOf(FieldFlag.class);

        }
        else
        {
            EnumSet<FieldFlag> newFf = EnumSet.copyOf(value);
            EnumSet<FieldFlag> notDesired = EnumSet.complementOf(this.getLegalFlags());
            newFf.removeAll(notDesired);
            ff = newFf;
        }

    }
    public static EnumSet<FieldFlag> defaultFf()
    {

        return EnumSet.noneOf(FieldFlag.class);

    }
    /**
     * Subclasses override this to narrow which flags setFf keeps; here every flag from
     * FieldFlag.all() is legal.
     */
    protected EnumSet<FieldFlag> getLegalFlags()
    {
        return FieldFlag.all();
    }
    private String da;
    /**
     * The default appearance for text annotations.
     */
    @PdfProperty(flags = 36)
    public final String getDA()
    {
        return da;
    }
    public final void setDA(String value)
    {
        da = value;
    }
    private String ds;
    /**
     * The default style for text annotations.
     */
    @PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.5)
    public final String getDS()
    {
        return ds;
    }
    public final void setDS(String value)
    {
        ds = value;
    }
    private Quadding q;
    /**
     * A code specifying the form of quadding (justification) to be used in displaying
     * the text.
     */
    @PdfProperty(flags = 516)
    public final Quadding getQ()
    {
        return q;
    }
    public final void setQ(Quadding value)
    {
        q = value;
    }
    public static Quadding defaultQ()
    {
        return Quadding.LEFT_JUSTIFIED;
    }

    private String rv;

    /**
     * A rich text string that is displayed for the field's value.
     */
    @PdfProperty(flags = 6, version = 1.5)
    public final String getRV()
    {
        return rv;
    }

    /**
     * Setting a non-null string drops any stream, so only one rich-text form remains; setting null
     * leaves the stream untouched.
     */
    public final void setRV(String value)
    {
        rv = value;
        if (value != null && rvStream != null)
        {
            rvStream = null;
        }
    }

    private PdfStream rvStream;
    public final PdfStream getRVStream()
    {
        return rvStream;
    }

    /**
     * Mirror of setRV: a non-null stream clears the string.
     */
    public final void setRVStream(PdfStream value)
    {
        rvStream = value;
        if (value != null && rv != null)
        {
            rv = null;
        }
    }

    /**
     * Builds the name from the outermost named ancestor down to this field, joined by dots; the
     * trace is in appendParentNames.
     */
    public String getFieldFullName()
    {
        return buildFullName(this);
    }

    private static String buildFullName(FormField field)
    {
        StringBuilder ret = new StringBuilder();
        appendNames(field, ret);
        return ret.toString();
    }

    /**
     * Starts with this field's own partial name, if it is non-empty, then prepends ancestor names
     * while the parent is a FormFieldNode.
     */
    private static void appendNames(FormField field, StringBuilder built)
    {
        if (field.getT() != null && field.getT().length() > 0)
        {
            built.append(field.getT());
        }

        FormFieldNode parent = Reflect.as(field.getParent(), FormFieldNode.class);
        if (parent != null)
        {
            appendParentNames(parent, built);
        }
    }

    /**
     * Each level prepends a dot, only if something is already built, and then its own partial
     * name. Example: field T "city", parent "address", grandparent "form" go "city", ".city",
     * "address.city", ".address.city", "form.address.city". A parent with no T still adds the dot,
     * so field "x" under an unnamed parent gives ".x".
     */
    private static void appendParentNames(FormFieldNode parent, StringBuilder built)
    {
        if (built.length() > 0)
        {
            built.insert(0, '.');
        }
        if (parent.getT() != null && parent.getT().length() > 0)
        {
            built.insert(0, parent.getT());
        }
        FormFieldNode grandParent = Reflect.as(parent.getParent(), FormFieldNode.class);
        if (grandParent != null)
        {
            appendParentNames(grandParent, built);
        }
    }

    private static final String[] strings;
    static
    {
        // Index 0 names the property writeCustomProperty handles, and index 3 the one read as
        // string-or-stream. Indices 1 and 2 name the string and stream properties that it fills.
        strings = new String[]{decode(""), decode(""), decode(""), decode("")};
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask repeats every five characters by position: index 7 gives 7 % 5 = 2, so mask
            // 71. Applying the same XOR twice restores the input.
            switch (i % 5)
            {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled instance, so equal results are the same object.
        return new String(chars).intern();
    }
}
