package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem that a document has may be accepted (and repaired).
 */
public enum ProblemAction {
	ACCEPT,
	REJECT,
	/** Let the repair options decide. */
	DEFAULT
}
