package com.ixleza.imaging.codec.tiff;

import java.nio.ByteOrder;

/**
 * The byte order of a TIFF file, named by its mark: "II" (Intel, low byte
 * first) or "MM" (Motorola/Mac, high byte first).
 */
public enum TiffByteOrder {
	INTEL(ByteOrder.LITTLE_ENDIAN),
	MAC(ByteOrder.BIG_ENDIAN);

	private final ByteOrder order;

	private TiffByteOrder(ByteOrder order) {
		this.order = order;
	}

	ByteOrder getOrder() {
		return order;
	}
}
