package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A sound object: a stream of samples with their rate, channels, size and encoding.
 */
@AtalaInternal
public class PdfSoundStream extends MidLevelStream {
	private double r;
	private int c = 1;
	private int b = 8;
	private SoundEncoding e = SoundEncoding.RAW;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Sound";
	}

	/**
	 * The sampling rate, in samples per second.
	 */
	@PdfProperty
	public final double getR() {
		return r;
	}

	public final void setR(double value) {
		r = value;
	}

	/**
	 * The number of sound channels.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final int getC() {
		return c;
	}

	public final void setC(int value) {
		c = value;
	}

	public static int defaultC() {
		return 1;
	}

	/**
	 * The number of bits of a sample of a channel.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final int getB() {
		return b;
	}

	public final void setB(int value) {
		b = value;
	}

	public static int defaultB() {
		return 8;
	}

	@PdfProperty(flags = 12)
	public final SoundEncoding getE() {
		return e;
	}

	public final void setE(SoundEncoding value) {
		e = value;
	}

	public static SoundEncoding defaultE() {
		return SoundEncoding.RAW;
	}
}
