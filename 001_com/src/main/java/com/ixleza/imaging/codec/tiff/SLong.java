package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.BitRowWriter;

/// <summary>
/// 64-bit signed integer
/// </summary>
public class SLong extends TiffNumber implements Comparable<SLong> {
   
    /// <summary>
    /// minimum value for an SLong
    /// </summary>
	public static final long MIN_VALUE = Long.MIN_VALUE;
    /// <summary>
    /// maximum value for an SLong
    /// </summary>
	public static final long MAX_VALUE = Long.MAX_VALUE;
	private long value;
	
	/// <summary>
    /// Initialize a new SLong with a value of 0
    /// </summary>
	public SLong(){
		setValue(0);
	}
	
	/// <summary>
    /// Initialize a new SLong with the specified value
    /// </summary>
	public SLong(byte value){
		setValue(value);
	}
	
	/// <summary>
    /// Initialize a new SLong with the specified value
    /// </summary>
	public SLong(char value){
		setValue(value);
	}
	
	/// <summary>
    /// Initialize a new SLong with the specified value
    /// </summary>
	public SLong(short value){
		setValue(value);
	}
	
	/// <summary>
    /// Initialize a new SLong with the specified value
    /// </summary>
	public SLong(int value){
		setValue(value);
	}
	
	/// <summary>
    /// Initialize a new SLong with the specified value
    /// </summary>
	public SLong(long value){
		setValue(value);
	}
	
	/// <summary>
    /// Initialize a new SLong with the specified value
    /// </summary>
    /// <exception cref="IllegalArgumentException">value is not a whole number</exception>
	public SLong(float value){
		setValue(value);
	}
	
	/// <summary>
    /// Initialize a new SLong with the specified value
    /// </summary>
    /// <exception cref="IllegalArgumentException">value is not a whole number</exception>
	public SLong(double value){
		setValue(value);
	}
   
	
	/// <summary>
    /// Compares the current instance with another object of the same type. 
    /// </summary>
    /// <returns>-1 if less than other, 0 if equal to other, 1 if greater than other</returns>
	@Override
	public int compareTo(SLong other) {
		try{
			long diff = Long.compare(value, other.longValue());
			if(diff == 0)
				return 0;
			if(diff < 0)
				return -1;
			return 1;
		} catch (IllegalArgumentException e){
			throw e;
		}
	}
	
	
	/// <summary>
    /// Sets the value of this instance to the specified value.
    /// </summary>
    /// <param name="value">The new value.</param>
	@Override
	public void setValue(byte value) {
		this.value = value;
	}
	
	/// <summary>
    /// Sets the value of this instance to the specified value.
    /// </summary>
    /// <param name="value">The new value.</param>
	@Override
	public void setValue(char value) {
		this.value = value;
	}
	
	/// <summary>
    /// Sets the value of this instance to the specified value.
    /// </summary>
    /// <param name="value">The new value.</param>
	@Override
	public void setValue(short value) {
		this.value = value;
	}
	
	/// <summary>
    /// Sets the value of this instance to the specified value.
    /// </summary>
    /// <param name="value">The new value.</param>
	@Override
	public void setValue(int value) {
		this.value = value;
	}
	
	/// <summary>
    /// Sets the value of this instance to the specified value.
    /// </summary>
    /// <param name="value">The new value.</param>
	@Override
	public void setValue(long value) {
		this.value = value;
	}
	
	/// <summary>
    /// Sets the value of this instance to the specified value.
    /// </summary>
    /// <param name="value">The new value.</param>
    /// <exception cref="IllegalArgumentException">value is not a whole number</exception>
	@Override
	public void setValue(float value) {
		try{
			if(value != BitRowWriter.trunc(value))
				throw new IllegalArgumentException(messages[0]);
		} catch (IllegalArgumentException e){
			throw e;
		}
		this.value = (long)value;
	}
	
	/// <summary>
    /// Sets the value of this instance to the specified value.
    /// </summary>
    /// <param name="value">The new value.</param>
    /// <exception cref="IllegalArgumentException">value is not a whole number</exception>
	@Override
	public void setValue(double value) {
		try{
			if(value != BitRowWriter.trunc(value))
				throw new IllegalArgumentException(messages[1]);
		} catch (IllegalArgumentException e){
			throw e;
		}
		this.value = (long)value;
	}
	
	/// <summary>
    /// Get the value of the SLong as a byte
    /// </summary>
	@Override
	public byte byteValue() {
		return (byte)value;
	}
	
	/// <summary>
    /// Get the value of the SLong as a char
    /// </summary>
	@Override
	public char charValue() {
		return (char)value;
	}
	
	/// <summary>
    /// Get the value of the SLong as a short
    /// </summary>
	@Override
	public short shortValue() {
		return (short)value;
	}
	
	/// <summary>
    /// Get the value of the SLong as an int
    /// </summary>
	@Override
	public int intValue() {
		return (int)value;
	}
	
	/// <summary>
    /// Get the value of the SLong as a long
    /// </summary>
	@Override
	public long longValue() {
		return value;
	}
	
	/// <summary>
    /// Get the value of the SLong as a float
    /// </summary>
	@Override
	public float floatValue() {
		return value;
	}
	
	/// <summary>
    /// Get the value of the SLong as a double
    /// </summary>
	@Override
	public double doubleValue() {
		return value;
	}
	
	/// <summary>
    /// Converts the numeric value to its equivalent string representation.
    /// </summary>
    /// <returns>The string representation.</returns>
	@Override
	public String toString(){
		return new Long(value).toString();
	}
	
	/// <summary>
    /// Returns the hash code for a long value. The result is the exclusive 
    /// OR of the two 32bit halves of the long.
    /// </summary>
	@Override
	public int hashCode(){
		return new Long(value).hashCode();
	}
	
	/// <summary>
    /// Gets the size in bytes.
    /// </summary>
    /// <value>8</value>
	@Override
	public int getSizeInBytes() {
		return 8;
	}
	
	/// <summary>
    /// copy bytes from the Tiff object into the specified array
    /// </summary>
	@Override
	protected void llCopyBytes(UByteArray destination, TiffByteOrder order,
			int offset) {
		byte[] bytes = destination.getBytes(); 
		try{
			if(order.equals(TiffByteOrder.MAC)) {
				bytes[offset + 0] = (byte)(value >> 56);
				bytes[offset + 1] = (byte)(value >> 48);
				bytes[offset + 2] = (byte)(value >> 40);
				bytes[offset + 3] = (byte)(value >> 32);
				bytes[offset + 4] = (byte)(value >> 24);
				bytes[offset + 5] = (byte)(value >> 16);
				bytes[offset + 6] = (byte)(value >> 8);
				bytes[offset + 7] = (byte)value;
			} else{
				bytes[offset + 7] = (byte)(value >> 56);
				bytes[offset + 6] = (byte)(value >> 48);
				bytes[offset + 5] = (byte)(value >> 40);
				bytes[offset + 4] = (byte)(value >> 32);
				bytes[offset + 3] = (byte)(value >> 24);
				bytes[offset + 2] = (byte)(value >> 16);
				bytes[offset + 1] = (byte)(value >> 8);
				bytes[offset + 0] = (byte)value;
			}
		} catch (IllegalArgumentException e){
			throw e;
		}
	}
	
	/// <summary>
    /// Converts the byte array to an SLong value.
    /// </summary>
    /// <param name="number">The reference to the value object, 
    /// this is needed so the correct type can be determined.</param>
    /// <param name="array">The byte array.</param>
    /// <param name="offset">The offset into the array.</param>
    /// <param name="length">The length of the array subset
    ///  from which to make the number.</param>
    /// <param name="order">The byte order.</param>
    /// <returns>The offset following the number.</returns>
	public static int fromBytes(SLong number, byte[] array, int offset, int length, TiffByteOrder order){
		number.setValue(valueFromBytes(number, array, offset, length, order));
		return offset + length;
	}
	
	private static final String[] messages;
	
	static {
		
		String[] strings = { 
		  "",
		  "",
		};

		messages = new String[strings.length];
		for (int i = 0; i < strings.length; i++) {
			messages[i] = decode(strings[i]);
		}
	}

	/// <summary>
    /// XOR-decodes an encoded message string.
    /// </summary>
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
