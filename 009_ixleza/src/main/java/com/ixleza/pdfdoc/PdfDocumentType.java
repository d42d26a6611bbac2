package com.ixleza.pdfdoc;

/**
 * The kind of PDF document that an encoder writes.
 */
public enum PdfDocumentType {
	/** A plain PDF document. */
	STANDARD,
	/** A PDF/A-1b document, which PDF 1.4 bounds. */
	PDF_A_1B
}
