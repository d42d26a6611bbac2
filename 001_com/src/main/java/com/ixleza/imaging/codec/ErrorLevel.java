package com.ixleza.imaging.codec;

/**
 * How serious a {@link CodecErrorEvent} is.
 */
public enum ErrorLevel {
    /** the data could not be read or written as it stands */
    ERROR
}
