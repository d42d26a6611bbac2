package com.ixleza.annotate;

import com.ixleza.internals.reflection.Reflect;

import java.util.Iterator;

/**
 * Iterable over the {@link AnnotationData} given to it, which may be
 * a {@link LayerData} or a single {@link AnnotationData}.
 *
 */
public class DFAnnotationDataIterator implements Iterable<AnnotationData> {
    private AnnotationData data;

    // Message of the exception thrown for a null argument
    private static final String NULL_DATA_MESSAGE = decode("");

    /**
     * Constructor
     * 
     * @param data AnnotationData or LayerData
     */
    public DFAnnotationDataIterator(AnnotationData data) {
        if (data == null)
            throw new IllegalArgumentException(NULL_DATA_MESSAGE);
        LayerData layerData = Reflect.as(data, LayerData.class);
        if (layerData != null) {
            this.data = layerData;
            return;
        }
        AnnotationData annData = Reflect.as(data, AnnotationData.class);
        if (annData != null) {
            this.data = annData;
        }
    }

    // Reverses the XOR obfuscation applied to the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Iterator<AnnotationData> iterator() {
        return new DFAnnotationDataIteratorImpl(this);
    }

    // Gives the iterator implementation access to the wrapped data
    static AnnotationData getData(DFAnnotationDataIterator iterator) {
        return iterator.data;
    }
}
