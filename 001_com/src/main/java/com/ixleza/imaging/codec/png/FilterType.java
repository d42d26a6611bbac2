package com.ixleza.imaging.codec.png;

/**
 * The PNG filter methods.
 */
public enum FilterType {
    ADAPTIVE(0);

    private final int value;

    FilterType(int value) {
        this.value = value;
    }

    /** The value stored in the image header. */
    public int getValue() {
        return value;
    }

    /** The constant of a value stored in the image header. */
    public static FilterType fromInt(int value) {
        for (FilterType v : values())
            if (v.value == value)
                return v;
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
