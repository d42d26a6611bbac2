/*
 * Describes one index field definition bound from XML attributes and validates its field value.
 * Besides the value it checks, it carries a default value and release identifier, but Validate
 * reads only name, required, fieldTypeName and fieldValue. The static initializer builds the
 * literals table before use; Validate then demands a non-empty fieldValue when required matches,
 * and date-checks it for one field type through checkDate. Each failure reaches the caller as an
 * IllegalArgumentException that names the field.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition
{
    @XmlAttribute(name = "Name")
    public String name;

    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;

    @XmlAttribute(name = "Required")
    public String required;

    @XmlAttribute(name = "_2XReleaseID")
    public String _2XReleaseID;

    /**
     * Validate does not read this attribute, so an empty fieldValue fails the required check even
     * when a default is set.
     */
    @XmlAttribute(name = "DefaultValue")
    public String defaultValue;

    @XmlAttribute(name = "Hidden")
    public String hidden;

    /**
     * The value Validate checks; a null or empty one passes the date check but not the required
     * check.
     */
    @XmlAttribute(name = "FieldValue")
    public String fieldValue;

    // decoded string table for this class.
    private static final String[] literals;

    // decode the given strings.
    static
    {
        literals = decodeStrings();
    }

    public void Validate() throws IllegalArgumentException
    {
        // Each class has its own literals table, so these indices differ from the batch field's
        // and cannot be copied between the two classes.
        if (required!=null && required.toLowerCase().equals(literals[5]))
        {
            if (fieldValue == null || fieldValue.length()==0)
                throw new IllegalArgumentException(literals[0]+name+literals[2]);
        }
        // Only the date check is wrapped; the required failure above keeps its own message.
        try
        {
            if (fieldTypeName != null && fieldTypeName.equals(literals[3]))
            {
                // a value that does not parse is reported as IllegalArgumentException below
                checkDate(fieldValue, null);
            }
        }
        catch (Exception e)
        {
            // The message joins the field name and the rejected fieldValue so the caller can see
            // which input failed.
            throw new IllegalArgumentException(literals[4]+name+literals[1]+fieldValue);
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
            sdf = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }
        // Strict mode rejects impossible dates: with the US pattern M/d/yy, 13/1/24 fails, whereas
        // lenient parsing would roll it into January of the next year.
        sdf.setLenient(false);
        sdf.parse(target);
    }

    /**
     * Fills six slots with one pass each; stage starts at -1 so slot 0 comes first, and stage 4
     * stores slot 5 and returns the table.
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
                // Key chosen by position mod 5; a character at position 3 gives 3 % 5 = 3 and is
                // XORed with 121.
                mod = pos % 5;
                switch (mod)
                {
                    case 0:
                        c = (char) (c ^ 15);
                        break;
                    case 1:
                        c = (char) (c ^ 31);
                        break;
                    case 2:
                        c = (char) (c ^ 24);
                        break;
                    case 3:
                        c = (char) (c ^ 121);
                        break;
                    default:
                        c = (char) (c ^ 57);
                        break;
                }
                val[pos] = c;
                pos++;
            }
            s = new String(val).intern();
            // After storing s, each stage sets the next slot, clears the working string and
            // advances, so slots are written strictly in order 0 to 5.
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
