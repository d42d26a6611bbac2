package com.ixleza.imaging.codec.tiff;

/**
 * The bytes that TIFF values are copied into, read as unsigned.
 */
public class UByteArray {
	private final byte[] bytes;

	public UByteArray(int length) {
		bytes = new byte[length];
	}

	public byte[] getBytes() {
		return bytes;
	}
}
