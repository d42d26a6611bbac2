package org.jpedal.objects.raw;

import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSString;

/**
 * a PDF object (dictionary) whose entries are found by the number of their name (see key).
 * Values set on it are kept beside the dictionary it was read from.
 */
public class PdfObjectReader {

    final COSDictionary dictionary;

    private final Map<Integer, Object> values = new HashMap<>();

    public PdfObjectReader() {
        this(new COSDictionary());
    }

    public PdfObjectReader(final COSDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * the number of a PDF name: each character less 48, added in at a byte position that counts
     * 0, 1, 2, 3, 0, ... from the last character ("C" is 19, "AP" is 4384)
     */
    public static int key(final String name) {
        int key = 0;
        final int length = name.length();
        for (int i = 0; i < length; i++) {
            key += (name.charAt(i) - 48) << (8 * ((length - 1 - i) % 4));
        }
        return key;
    }

    Object get(final int key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        for (final COSName name : dictionary.keySet()) {
            if (key(name.getName()) == key) {
                return dictionary.getDictionaryObject(name);
            }
        }
        return null;
    }

    public void setBoolean(final int key, final boolean value) {
        values.put(key, value);
    }

    public void setFloatArray(final int key, final float[] value) {
        values.put(key, value);
    }

    /**
     * @return the boolean held under key, false if there is none
     */
    public boolean getBoolean(final int key) {
        final Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : value instanceof COSBoolean && ((COSBoolean) value).getValue();
    }

    /**
     * @return the number held under key, or -1 if there is none
     */
    public int getInt(final int key) {
        final Object value = get(key);
        return value instanceof COSNumber ? ((COSNumber) value).intValue() : -1;
    }

    /**
     * @return the number of the name held under key (as key gives it), or -1 if there is none
     */
    public int getConstant(final int key) {
        final Object value = get(key);
        return value instanceof COSName ? key(((COSName) value).getName()) : -1;
    }

    public String getName(final int key) {
        final Object value = get(key);
        return value instanceof COSName ? ((COSName) value).getName() : null;
    }

    /**
     * @return the text string held under key, or null if there is none
     */
    public String getTextStreamValue(final int key) {
        final Object value = get(key);
        return value instanceof COSString ? ((COSString) value).getString() : null;
    }

    public PdfObjectReader getDictionary(final int key) {
        final Object value = get(key);
        return value instanceof COSDictionary ? new PdfObjectReader((COSDictionary) value) : null;
    }

    public float[] getFloatArray(final int key) {
        final Object value = get(key);
        if (value instanceof float[]) {
            return (float[]) value;
        }
        return value instanceof COSArray ? ((COSArray) value).toFloatArray() : null;
    }

    /**
     * @return the reference of this object ("12 0 R"), or null if it is not an indirect object
     */
    public String getReference() {
        final COSObjectKey key = dictionary.getKey();
        return key == null ? null : key.getNumber() + " " + key.getGeneration() + " R";
    }
}
