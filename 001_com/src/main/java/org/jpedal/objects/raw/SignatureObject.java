package org.jpedal.objects.raw;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSString;

/**
 * the signature dictionary (the value) of a signature field
 */
public class SignatureObject extends PdfObjectReader {

    /**
     * @param value the value of a signature field, as read from it
     */
    public SignatureObject(final PdfObjectReader value) {
        super(value.dictionary);
    }

    /**
     * @return the bytes of the string held under key (the first one if it holds an array of
     * strings, as Cert may), or null if there is none
     */
    public byte[] getByteArray(final int key) {
        Object value = get(key);
        if (value instanceof COSArray && ((COSArray) value).size() > 0) {
            value = ((COSArray) value).getObject(0);
        }
        return value instanceof COSString ? ((COSString) value).getBytes() : null;
    }
}
