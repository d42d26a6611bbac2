package com.ixleza.imaging;

/**
 * Thrown when an operation is not supported for the values it is given.
 */
public class NotSupportedException extends UnsupportedOperationException
{
    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message)
    {
        super(message);
    }
}
