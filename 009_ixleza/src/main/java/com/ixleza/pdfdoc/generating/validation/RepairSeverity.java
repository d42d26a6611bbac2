package com.ixleza.pdfdoc.generating.validation;

/**
 * How much a repair changes a document, from least to most.
 */
public enum RepairSeverity {
	/** The repair changes nothing that shows. */
	MINOR,
	/** The repair may change how the document shows or works. */
	SERIOUS;

	public boolean isMoreSevereThan(RepairSeverity other) {
		return compareTo(other) > 0;
	}
}
