/*
 * Gives a sound with no data a stream of one silent sample frame.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a sound without samples one sample of silence in each channel.
 */
class DataStreamRepair extends ReparationMechanism<Sound, RepairContext> {
	DataStreamRepair(Sound sound) {
	}

	@Override
	public void task(Problem<Sound, RepairContext> problem, RepairContext context) {
		Sound sound = problem.getSource();
		// One byte per started 8 bits in each channel, at least one byte: 2 channels of 16 bits
		// give 2 × 2 = 4 bytes.
		byte[] silence = new byte[Math.max(1, sound.getChannels() * ((sound.getBitsPerSample() + 7) / 8))];
		// Raw samples of 8 bits or fewer are unsigned, so silence is the midpoint 0x80; every
		// other case keeps zero bytes.
		if (sound.getEncodingFormat() == SoundEncodingFormat.RAW && sound.getBitsPerSample() <= 8) {
			java.util.Arrays.fill(silence, (byte) 0x80);
		}
		sound.setDataStream(new ByteArrayImageInputStream(silence));
	}
}
