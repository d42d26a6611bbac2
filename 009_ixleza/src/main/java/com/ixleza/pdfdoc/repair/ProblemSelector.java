package com.ixleza.pdfdoc.repair;

import com.ixleza.validation.BaseProblem;

/**
 * Decides, for the problems of a document, which may be accepted.
 */
public interface ProblemSelector {
	ProblemAction select(Object source, BaseProblem problem);
}
