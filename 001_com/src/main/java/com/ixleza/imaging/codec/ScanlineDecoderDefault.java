package com.ixleza.imaging.codec;

/**
 * For rows that are stored as the image holds them: copies them.
 */
class ScanlineDecoderDefault extends ScanlineDecoder {
    void decode(byte[] source, byte[] destination) {
        System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
    }
}
