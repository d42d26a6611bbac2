/*
 * Holds one batch field bound from XML attributes and checks its value before the batch is used.
 * JAXB fills the public fields directly, and the static initializer builds the literals table that
 * Validate compares against and uses for error text, so the table is ready before any instance
 * exists. Validate applies the required rule first, then for one field type passes the value to
 * checkDate and turns any parse failure into an IllegalArgumentException.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * With field access JAXB binds these public fields directly rather than through getters, and each
 * attribute name comes from its annotation, not from the field name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchTypeBatchField {

    @XmlAttribute(name = "Name")
    public String name;

    @XmlAttribute(name = "Value")
    public String value;

    /**
     * Kept as raw text; Validate compares its lowercased form, so the XML's letter case does not
     * decide the outcome on its own.
     */
    @XmlAttribute(name = "Required")
    public String required;

    @XmlAttribute(name = "Hidden")
    public String hidden;

    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;

    /**
     * Collects every attribute on the element that none of the named fields claim, keyed by
     * qualified name, so unmapped attributes are kept rather than dropped.
     */
    @XmlAnyAttribute
    public Map<javax.xml.namespace.QName, String> xmlAnyAttribute;

    // decoded string table for this class.
    private static final String[] literals;

    // decode the given strings.
    static
    {
        literals = decodeStrings();
    }

    public void Validate() throws IllegalArgumentException
    {
        // This check sits outside the try below, so its exception reaches the caller with its own
        // message instead of being rewrapped as a date error.
        if (required!=null && required.toLowerCase().equals(literals[3]))
        {
            if (value == null || value.length()==0)
                throw new IllegalArgumentException(literals[2]+name+literals[1]);
        }
        try
        {
            // Passing a null locale makes checkDate use the JVM default locale, so which texts
            // count as valid dates depends on the server's locale settings.
            if (fieldTypeName != null && fieldTypeName.equals(literals[5]))
            {
                // a value that does not parse is reported as IllegalArgumentException below
                checkDate(value, null);
            }
        }
        catch (Exception e)
        {
            // Catching Exception also converts any runtime exception from parsing, and the message
            // carries both the field name and the rejected value.
            throw new IllegalArgumentException(literals[4]+name+literals[0]+value);
        }
    }

    /*
    Throws a ParseException if the target is not a valid short-style date
    for the given locale (or the default locale when none is given).
    Parsing is strict, so impossible dates are rejected.
     */
    private void checkDate(String target, Locale locale) throws ParseException
    {
        if (target == null || target.length() == 0) return; // nothing to check: an empty value is a blank optional field
        DateFormat sdf;
        if (locale !=null)
        {
            sdf = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        }
        else
        {
            // Under a US default locale the short pattern is M/d/yy, so 2/30/24 is rejected
            // because strict mode refuses to roll February 30 into March.
            sdf = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }
        sdf.setLenient(false);
        sdf.parse(target);
    }

    /**
     * Fills the six slots with one pass each: a pass transforms the working string, interns it and
     * stores it at index, and stage then picks the next slot until stage 4 fills slot 5 and
     * returns.
     */
    private static String[] decodeStrings()
    {
        //for obfuscator
        String[] strings = new String[6];

        String s = "";
        int index = 0;
        int stage = -1;

        int max;
        int pos;
        char c;
        int mod;
        char[] val;

        while(true)
        {
            val = s.toCharArray();
            max = val.length;
            pos = 0;
            while (pos < max)
            {
                //unscramble
                c = val[pos];
                // The XOR key cycles with the position mod 5; a character at position 7 uses 7 % 5
                // = 2 and is XORed with 3.
                mod = pos % 5;
                switch (mod)
                {
                    case 0:
                        c = (char) (c ^ 47);
                        break;
                    case 1:
                        c = (char) (c ^ 25);
                        break;
                    case 2:
                        c = (char) (c ^ 3);
                        break;
                    case 3:
                        c = (char) (c ^ 36);
                        break;
                    default:
                        c = (char) (c ^ 101);
                        break;
                }
                val[pos] = c;
                pos++;
            }
            s = new String(val).intern();
            // The default branch runs first because stage starts at -1 and fills slot 0; stages 0
            // through 4 then fill slots 1 to 5 in order.
            switch (stage)
            {
                case 0:
                    strings[index] = s;
                    //new string
                    index = 2;
                    s = "";
                    stage = 1;
                    break;
                case 1:
                    strings[index] = s;
                    //new string
                    index = 3;
                    s = "";
                    stage = 2;
                    break;
                case 2:
                    strings[index] = s;
                    //new string
                    index = 4;
                    s = "";
                    stage = 3;
                    break;
                case 3:
                    strings[index] = s;
                    //new string
                    index = 5;
                    s = "";
                    stage = 4;
                    break;
                case 4:
                    strings[index] = s;
                    return strings;
                default:
                    strings[index] = s;
                    index = 1;
                    s = "";
                    stage = 0;
            }
        }
    }
}
