package com.ixleza.joltimage.pdfdoc.bridge;

/**
 * How a {@link PixelSource} lays out the samples of a pixel
 */
enum LAYOUT {
    /** the bytes of the pixel as they are stored */
    AS_IS,
    /** 16-bit samples, high byte first */
    SWAP_16,
    /** cyan, magenta, yellow and black bytes */
    CMYK,
    /** red, green and blue bytes, without the fourth byte of a 32-bit pixel */
    RGB
}
