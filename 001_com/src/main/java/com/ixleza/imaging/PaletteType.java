package com.ixleza.imaging;

/**
 * The preset palettes that a {@link Palette} can be made from.
 */
public enum PaletteType
{
    /** 256 grays from black to white */
    GRAYSCALE,
    /** black, then white */
    BLACK_AND_WHITE
}
