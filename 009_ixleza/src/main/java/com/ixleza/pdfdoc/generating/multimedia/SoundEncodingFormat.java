package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.midlevel.SoundEncoding;
import com.ixleza.products.AtalaInternal;

/**
 * The encoding of the samples of a sound: unsigned (raw), signed (two's complement), mu-law or A-law.
 */
public enum SoundEncodingFormat {
	RAW(SoundEncoding.RAW),
	SIGNED(SoundEncoding.SIGNED),
	MULAW(SoundEncoding.MU_LAW),
	ALAW(SoundEncoding.A_LAW);

	private final SoundEncoding mlEncoding;

	SoundEncodingFormat(SoundEncoding mlEncoding) {
		this.mlEncoding = mlEncoding;
	}

	@AtalaInternal
	public static SoundEncodingFormat fromMLSoundEncodingFormat(SoundEncoding encoding) {
		for (SoundEncodingFormat f : values()) {
			if (f.mlEncoding == encoding) return f;
		}
		throw new IllegalArgumentException(String.valueOf(encoding));
	}

	@AtalaInternal
	public SoundEncoding toMLSoundEncodingFormat() {
		return mlEncoding;
	}
}
