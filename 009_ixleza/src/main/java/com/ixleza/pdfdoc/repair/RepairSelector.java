package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * Decides, for the accepted problems of a document, which are repaired.
 */
public interface RepairSelector {
	RepairAction select(Object source, BaseProblem problem);
}
