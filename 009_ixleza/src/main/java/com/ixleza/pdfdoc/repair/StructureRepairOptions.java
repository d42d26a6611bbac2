/*
 * Stores five independent switches for repairs of a document's structure, each true until its
 * setter is called with false. Nothing here links them, so turning off name-tree repair leaves the
 * partial-name-tree switch as it was, and a caller that wants a strict open has to clear each
 * switch on its own. The class keeps no other state and checks no combination of values.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Which problems of a document's structure may be repaired; all may by default.
 */
public class StructureRepairOptions {
	private boolean repairNameTrees = true;
	private boolean allowPartialNameTrees = true;
	private boolean restoreOrphanedPages = true;
	private boolean rebuildCrossReferenceTable = true;
	private boolean correctInvalidDataStreamLengths = true;

	public boolean getRepairNameTrees() {
		return repairNameTrees;
	}

	public void setRepairNameTrees(boolean value) {
		repairNameTrees = value;
	}

	public boolean getAllowPartialNameTrees() {
		return allowPartialNameTrees;
	}

	public void setAllowPartialNameTrees(boolean value) {
		allowPartialNameTrees = value;
	}

	public boolean getRestoreOrphanedPages() {
		return restoreOrphanedPages;
	}

	public void setRestoreOrphanedPages(boolean value) {
		restoreOrphanedPages = value;
	}

	public boolean getRebuildCrossReferenceTable() {
		return rebuildCrossReferenceTable;
	}

	public void setRebuildCrossReferenceTable(boolean value) {
		rebuildCrossReferenceTable = value;
	}

	public boolean getCorrectInvalidDataStreamLengths() {
		return correctInvalidDataStreamLengths;
	}

	public void setCorrectInvalidDataStreamLengths(boolean value) {
		correctInvalidDataStreamLengths = value;
	}
}
