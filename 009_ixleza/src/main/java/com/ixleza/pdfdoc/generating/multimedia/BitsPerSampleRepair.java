/*
 * Sets the sample size of the problem's source sound to 8 bits; the sound passed to the
 * constructor is not kept.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets a sound's sample size to the default, 8 bits.
 */
class BitsPerSampleRepair extends ReparationMechanism<Sound, RepairContext> {
	BitsPerSampleRepair(Sound sound) {
	}

	@Override
	public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
		problem.getSource().setBitsPerSample(8);
	}
}
