/*
 * Represents a text annotation. Every constructor runs the no-argument one, which sets the TEXT
 * subtype, and the others add contents and a title through the inherited setContents and setT.
 * Open, icon name, state and state model are plain properties written according to their
 * @PdfProperty flags.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class TextAnnotation extends SimpleFileMarkupAnnotation {

    private static final String defaultName;

    public TextAnnotation()
    {
        setAnnotSubType(AnnotationSubType.TEXT);
    }

    /**
     * The title goes to the inherited T property; the one-argument constructor passes null here.
     */
    public TextAnnotation(String contents, String title)
    {
        this();
        setContents(contents);
        setT(title);
    }

    public TextAnnotation(String contents)
    {
        this(contents, null);
    }

    private boolean open;

    /**
     * Indicates whether the annotation should initially be displayed open.
     */
    @PdfProperty(flags = WriteTracker.OPTIONAL)
    public final boolean getOpen()
    {
        return open;
    }

    public final void setOpen(boolean value)
    {
        open = value;
    }
    /**
     * Matches the field's false default, so a new annotation holds the default value.
     */
    public static boolean defaultOpen()
    {
        return false;
    }

    /**
     * The static block runs when the class is initialised, before any instance exists, so this
     * initializer always sees the assigned defaultName.
     */
    private String name = defaultName;

    @PdfProperty(flags = 12)
    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    private String state;

    /**
     * The state of an annotation.
     */
    @PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.5)
    public final String getState()
    {
        return state;
    }

    public final void setState(String value)
    {
        state = value;
    }

    private String stateModel;

    /**
     * The state model corresponding to the state attribute.
     */
    @PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.5)
    public final String getStateModel()
    {
        return stateModel;
    }

    public final void setStateModel(String value)
    {
        stateModel = value;
    }

    /**
     * Fills defaultName, the starting icon name of each new instance.
     */
    static
    {
        defaultName = decode("");
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask is chosen by index modulo 5; index 5 reuses mask 94.
            switch (i % 5)
            {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
