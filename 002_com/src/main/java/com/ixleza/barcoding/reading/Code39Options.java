package com.ixleza.barcoding.reading;

/**
 * Variants of Code 39 to read.
 */
public enum Code39Options {
    /**
     * Full ASCII: character pairs stand for the characters outside the basic set.
     */
    EXTENDED,
    /**
     * The last character is a modulo 43 check character.
     */
    CHECKSUM
}
