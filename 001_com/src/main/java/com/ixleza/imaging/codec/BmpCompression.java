package com.ixleza.imaging.codec;

/**
 * The compression of a written BMP file.
 */
public enum BmpCompression {
    NONE
}
