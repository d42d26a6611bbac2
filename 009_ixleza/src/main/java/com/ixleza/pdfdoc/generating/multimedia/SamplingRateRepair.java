package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets a sound's sampling rate to the default, 22050 samples per second.
 */
class SamplingRateRepair extends ReparationMechanism<Sound, RepairContext> {
	SamplingRateRepair(Sound sound) {
	}

	@Override
	public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
		problem.getSource().setSamplingRate(22050.0);
	}
}
