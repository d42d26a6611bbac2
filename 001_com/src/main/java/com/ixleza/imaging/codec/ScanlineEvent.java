package com.ixleza.imaging.codec;

import java.util.EventObject;

/**
 * One row of an image, with its row number (0 at the top).
 */
public class ScanlineEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final int y;
    private final transient byte[] data;

    public ScanlineEvent(Object source, int y, byte[] data) {
        super(source);
        this.y = y;
        this.data = data;
    }

    public int getY() {
        return y;
    }

    /** The bytes of the row. */
    public byte[] getData() {
        return data;
    }
}
