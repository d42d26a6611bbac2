/*
 * Holds a validation finding about a sound and the mechanism that repairs it, handing the sound,
 * name, description, consequences and context to Problem unchanged.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a sound that validation found.
 */
public class SoundProblem extends Problem<Sound, RepairContext> {
	public SoundProblem(Sound source, String name, String description, PdfRepairConsequences consequences,
			RepairContext context, ReparationMechanism<Sound, RepairContext> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
