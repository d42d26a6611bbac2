package com.ixleza.imaging.codec;

/**
 * Thrown when a stream does not hold an image of the expected format.
 */
public class ImageReadException extends CodecException {
    private static final long serialVersionUID = 1L;

    public ImageReadException() {
        super(null);
    }

    public ImageReadException(String message) {
        super(message);
    }
}
