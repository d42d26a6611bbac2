/*
 * Represents a stamp annotation whose icon name is a plain string. Both public constructors set
 * the STAMP subtype, and the no-argument one takes its name from a WritablePdfName built from
 * strings[0]. hasOptionalValue treats one property specially by comparing the current name against
 * strings[3].
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class StampAnnotation extends SimpleFileMarkupAnnotation {

    /**
     * Both constructors overwrite this initial value before returning.
     */
    String name = strings[1];

    public StampAnnotation()
    {
        this(WritablePdfName.fromString(strings[0]));
    }

    public StampAnnotation(WritablePdfName name)
    {
        this.name = name.getName();

        setAnnotSubType(AnnotationSubType.STAMP);
    }

    @Override
    protected boolean hasOptionalValue(String propName, Object value, WriteTracker tracker)
    {
        // For the property named by strings[2], the answer depends only on whether name equals
        // strings[3]; value and tracker are ignored. After setName(null) this call throws
        // NullPointerException.
        if (propName.equals(strings[2]))
        {
            return name.equals(strings[3]);
        }
        else
        {
            return super.hasOptionalValue(propName, value, tracker);
        }
    }

    /**
     * The name of an icon that is used in displaying the annotation.
     * <ul>
     * <li>Approved</li>
     * <li>Experimental</li>
     * <li>NotApproved</li>
     * <li>AsIs</li>
     * <li>Expired</li>
     * <li>NotForPublicRelease</li>
     * <li>Confidential</li>
     * <li>Final</li>
     * <li>Sold</li>
     * <li>Departmental</li>
     * <li>ForComment</li>
     * <li>TopSecret</li>
     * <li>Draft</li>
     * <li>ForPublicRelease</li>
     * </ul>
     */
    @PdfProperty(flags = 12)
    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    private static final String extra, strings[];
    static
    {
        extra = decode("");
        strings = new String[]{decode(""), decode(""), decode(""), decode("")};
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask depends on position modulo 5; index 3 uses mask 1.
            switch (i % 5)
            {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
