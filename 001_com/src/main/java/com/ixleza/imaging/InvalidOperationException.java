package com.ixleza.imaging;

/**
 * Thrown when a call is not valid in the object's current state.
 */
public class InvalidOperationException extends IllegalStateException
{
    private static final long serialVersionUID = 1L;

    public InvalidOperationException(String message)
    {
        super(message);
    }
}
