package com.ixleza.pdfdoc;

/**
 * Whether a document holds trapping information.
 */
public enum PdfTrapSetting {
	/** The document is trapped. */
	TRUE,
	/** The document is not trapped. */
	FALSE,
	/** The document does not say. */
	NONE,
	/** Whether the document is trapped is not known. */
	UNKNOWN
}
