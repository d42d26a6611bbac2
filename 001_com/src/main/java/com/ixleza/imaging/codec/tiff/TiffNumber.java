package com.ixleza.imaging.codec.tiff;

/**
 * Base class of the numeric value types of TIFF fields.
 */
public abstract class TiffNumber extends Number {
	private static final long serialVersionUID = 1L;

	public abstract void setValue(byte value);
	public abstract void setValue(char value);
	public abstract void setValue(short value);
	public abstract void setValue(int value);
	public abstract void setValue(long value);
	public abstract void setValue(float value);
	public abstract void setValue(double value);

	public abstract char charValue();

	/** The number of bytes of the value in a TIFF file. */
	public abstract int getSizeInBytes();

	/** Copies the value into destination at offset, in the given byte order. */
	protected abstract void llCopyBytes(UByteArray destination, TiffByteOrder order, int offset);

	/**
	 * Reads a value of the number's size (or of length bytes, if fewer) from
	 * array at offset, in the given byte order.
	 */
	protected static long valueFromBytes(TiffNumber number, byte[] array, int offset, int length, TiffByteOrder order) {
		int count = Math.min(length, number.getSizeInBytes());
		long value = 0;
		for (int i = 0; i < count; i++)
			value = value << 8 | array[offset + (order == TiffByteOrder.MAC ? i : count - 1 - i)] & 0xFF;
		return value;
	}
}
