package com.ixleza.imaging.codec.png;

/**
 * The PNG compression methods.
 */
public enum Compression {
    FLATE(0);

    private final int value;

    Compression(int value) {
        this.value = value;
    }

    /** The value stored in the image header. */
    public int getValue() {
        return value;
    }

    /** The constant of a value stored in the image header. */
    public static Compression fromInt(int value) {
        for (Compression v : values())
            if (v.value == value)
                return v;
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
