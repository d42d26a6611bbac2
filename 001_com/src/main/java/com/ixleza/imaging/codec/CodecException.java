package com.ixleza.imaging.codec;

import java.io.IOException;

/**
 * Thrown when image data is not valid for its format.
 */
public class CodecException extends IOException {
    private static final long serialVersionUID = 1L;

    public CodecException(String message) {
        super(message);
    }
}
