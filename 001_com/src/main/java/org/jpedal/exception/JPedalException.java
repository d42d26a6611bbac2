package org.jpedal.exception;

/**
 * thrown when a library resource such as a colour profile cannot be used
 */
public class JPedalException extends Exception {

    private static final long serialVersionUID = 1L;

    public JPedalException(final String message) {
        super(message);
    }
}
