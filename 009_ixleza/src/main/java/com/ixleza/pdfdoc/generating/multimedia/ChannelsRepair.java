/*
 * Makes the problem's source sound mono; the sound passed to the constructor is not kept.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Makes a sound mono, the default.
 */
class ChannelsRepair extends ReparationMechanism<Sound, RepairContext> {
	ChannelsRepair(Sound sound) {
	}

	@Override
	public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
		problem.getSource().setChannels(1);
	}
}
