package com.ixleza.imaging.codec.png;

/**
 * The PNG colour types.
 */
public enum ColorType {
    GRAY(0),
    RGB(2),
    PALETTED(3),
    GRAY_ALPHA(4),
    RGB_ALPHA(6);

    private final int value;

    ColorType(int value) {
        this.value = value;
    }

    /** The value stored in the image header. */
    public int getValue() {
        return value;
    }

    /** The constant of a value stored in the image header. */
    public static ColorType fromInt(int value) {
        for (ColorType v : values())
            if (v.value == value)
                return v;
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
