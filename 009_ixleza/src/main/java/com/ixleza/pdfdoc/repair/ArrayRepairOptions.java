package com.ixleza.pdfdoc.repair;

/**
 * Whether damaged array elements may be repaired; they may by default.
 */
public class ArrayRepairOptions {
	private boolean repairDamagedElements = true;

	public boolean getRepairDamagedElements() {
		return repairDamagedElements;
	}

	public void setRepairDamagedElements(boolean value) {
		repairDamagedElements = value;
	}
}
