package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SoundAnnotation extends PdfAnnotation {

    private static final String defaultNameValue;
    public SoundAnnotation()
    {
        setAnnotSubType(AnnotationSubType.SOUND);
    }

    private PdfSoundStream sound;

    /**
     * A sound object defining the sound to be played when the annotation is activated.
     */
    @PdfProperty(flags = WriteTracker.INDIRECT)
    public final PdfSoundStream getSound()
    {
        return sound;
    }
    public final void setSound(PdfSoundStream value)
    {
        sound = value;
    }

    private String name;

    /**
     * The name of an icon that is used in displaying the annotation
     * <ul>
     *   <li>Unknown - Unspecified.  Any icon not explicitly named below should be treated as unknown by viewers.</li>
     *   <li>Tag - A tag.</li>
     *   <li>Speaker - A loudspeaker.</li>
     *   <li>Mic - A microphone.</li>
     *</ul>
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

    public static String defaultName()
    {

        return defaultNameValue;

    }

    static
    {
        defaultNameValue = decode("");
    }

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
