package com.ixleza.pdfdoc;

/**
 * The exception that is thrown when a PDF document cannot be read, built or written.
 */
public class PdfException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes a new instance of this exception with the specified error message.
	 *
	 * @param message The message.
	 */
	public PdfException(String message) {
		super(message);
	}
}
