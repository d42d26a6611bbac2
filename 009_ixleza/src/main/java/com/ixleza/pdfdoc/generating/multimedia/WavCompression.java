package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The format codes of the fmt chunk of a WAV sound.
 */
public enum WavCompression {
	UNKNOWN,
	EXPERIMENTAL,
	PCM,
	ADPCM,
	ALAW,
	MULAW,
	IMAADPCM,
	ITUG723,
	GSM610,
	ITUG721,
	MPEG
}
