package com.ixleza.barcoding.reading;

/**
 * How hard to try to find a barcode in a barcode region.
 */
public enum ReadingQuality {
    /**
     * Few scan lines: the fastest read.
     */
    FASTEST,
    /**
     * Every scan line: the slowest read, finding the most.
     */
    MOST_ACCURATE
}
