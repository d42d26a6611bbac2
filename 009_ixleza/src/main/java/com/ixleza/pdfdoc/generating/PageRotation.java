package com.ixleza.pdfdoc.generating;

/**
 * How far a page is turned clockwise when it is shown (its /Rotate).
 */
public enum PageRotation {
	NONE(0),
	CLOCKWISE_90(90),
	CLOCKWISE_180(180),
	CLOCKWISE_270(270);

	private final int value;

	PageRotation(int value) {
		this.value = value;
	}

	/**
	 * @return the angle, in degrees
	 */
	public int getValue() {
		return value;
	}
}
