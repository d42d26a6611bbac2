package com.ixleza.barcoding.reading;

/**
 * The directions in which a barcode is read, named for where its end points.
 */
public enum Directions {
    /**
     * Left to right.
     */
    EAST,
    /**
     * Right to left.
     */
    WEST,
    /**
     * Bottom to top.
     */
    NORTH,
    /**
     * Top to bottom.
     */
    SOUTH
}
