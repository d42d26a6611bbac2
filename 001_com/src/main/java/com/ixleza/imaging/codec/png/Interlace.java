package com.ixleza.imaging.codec.png;

/**
 * The PNG interlace methods.
 */
public enum Interlace {
    NONE(0),
    ADAM7(1);

    private final int value;

    Interlace(int value) {
        this.value = value;
    }

    /** The value stored in the image header. */
    public int getValue() {
        return value;
    }

    /** The constant of a value stored in the image header. */
    public static Interlace fromInt(int value) {
        for (Interlace v : values())
            if (v.value == value)
                return v;
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
