package com.ixleza.pdfdoc.repair;

/**
 * Whether an accepted problem is repaired.
 */
public enum RepairAction {
	REPAIR,
	NO_REPAIR,
	/** Let the repair options decide. */
	DEFAULT
}
