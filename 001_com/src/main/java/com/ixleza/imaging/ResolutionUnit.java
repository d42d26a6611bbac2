package com.ixleza.imaging;

/**
 * The unit in which a {@link Dpi} is given.
 */
public enum ResolutionUnit
{
    DOTS_PER_INCH
}
