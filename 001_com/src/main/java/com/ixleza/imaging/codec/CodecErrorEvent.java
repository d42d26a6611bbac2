package com.ixleza.imaging.codec;

import java.util.EventObject;

/**
 * An error that a codec met in the data it reads or writes.
 */
public class CodecErrorEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final String message;
    private final ErrorLevel level;

    public CodecErrorEvent(Object source, String message, ErrorLevel level) {
        super(source);
        this.message = message;
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
