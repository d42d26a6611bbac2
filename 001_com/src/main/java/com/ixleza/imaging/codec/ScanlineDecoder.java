package com.ixleza.imaging.codec;

/**
 * Turns a row as a file stores it into a row of the image's pixel format.
 */
abstract class ScanlineDecoder {
    abstract void decode(byte[] source, byte[] destination);
}
