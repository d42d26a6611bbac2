package com.ixleza.pdfdoc.generating.multimedia;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the format and the sample data of a WAV (RIFF WAVE) sound.
 */
public interface WavReader {
	WavCompression getCompression();

	int getChannels();

	int getSamplingRate();

	int getBytesPerSecond();

	int getBlockAlignment();

	short getBitsPerSample();

	byte[] getExtraFormatBytes();

	/**
	 * @return the samples of the data chunk, or null when there is none.
	 */
	ImageInputStream getDataStream();
}
