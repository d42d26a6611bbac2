package org.jpedal.exception;

/**
 * thrown when a PDF cannot be opened, read or decoded
 */
public class PdfException extends Exception {

    private static final long serialVersionUID = 1L;

    public PdfException(final String message) {
        super(message);
    }
}
