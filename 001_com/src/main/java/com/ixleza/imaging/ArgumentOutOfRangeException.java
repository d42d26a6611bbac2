package com.ixleza.imaging;

/**
 * Thrown when an argument lies outside the range of values allowed.
 */
public class ArgumentOutOfRangeException extends IllegalArgumentException
{
    private static final long serialVersionUID = 1L;

    public ArgumentOutOfRangeException(String message)
    {
        super(message);
    }
}
