package com.ixleza.barcoding.reading;

/**
 * The barcode symbologies that can be read.
 */
public enum Symbologies {
    /**
     * Code 39, with the variants in {@link Code39Options}.
     */
    CODE39,
    /**
     * Interleaved 2 of 5: pairs of digits, the first in the bars, the second in the spaces.
     */
    INTERLEAVED_2_OF_5
}
