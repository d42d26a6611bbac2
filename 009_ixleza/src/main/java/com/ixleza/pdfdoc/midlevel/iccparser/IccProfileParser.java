/*
 * Reads an ICC color profile header from an image stream, checks it, and then reads the tag table
 * that follows it. The header, tag table and last error message are kept as instance state that
 * the getters expose. Each parse call clears that state first, so the getters only show the
 * outcome of the latest call. Static helpers turn a packed four-byte tag into text and read a
 * six-field date.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.imaging.colormanagement.support.TagTable;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeReader;

@AtalaInternal
public class IccProfileParser {
	/**
	 * Error texts are decoded once in the static initializer, and parse and validateHeader pick
	 * them by index.
	 */
	private static final String[] messages;
	
	private String lastError;
	private IccHeader header;
	private TagTable tagTable;

	/**
	 * Returns true only when a header was read, the header passed validateHeader, and a tag table
	 * was read. The tag table is read from wherever the header read left the stream.
	 */
	public boolean parse(ImageInputStream source) throws IOException {
		reset();
		
		header = IccHeader.fromStream(source);
		if(header == null) {
			lastError = messages[0];
			return false;
		}
		
		// A one-element array lets validateHeader pass a message back as well as its boolean
		// result.
		String[] err = new String[1];
		err[0] = "";
		if(!validateHeader(err)) {
			lastError = err[0];
			return false;
		}
		
		tagTable = TagTable.read(source);
		return tagTable != null;
	}
	
	private void reset() {
		header = null;
		tagTable = null;
		lastError = "";
	}

	private static final String[] allowedDeviceClasses;
	
	/**
	 * Does a linear exact-match search, so deviceClass must not be null because equals is called
	 * on it.
	 */
	private static boolean isAllowedDeviceClass(String deviceClass) {
		for(String dc: allowedDeviceClasses) {
			if(deviceClass.equals(dc))
				return true;
		}
		
		return false;
	}
	
	private boolean validateHeader(String[] lastError) {
		if(header == null) {
			lastError[0] = messages[2];
			return false;
		} else if(!isAllowedDeviceClass(header.deviceClass)) {
			return false;
		}
		
		if(!header.magic.equals(messages[1])) {
			lastError[0] = messages[3] + header.magic;
			return false;
		}
		
		// Only the low 16 bits of the intent are compared, so values 0 to 3 pass. For example,
		// 0x00010002 masks to 2 and passes, while 4 fails.
		if((header.renderingIntent & 0xFFFF) > 3) {
			lastError[0] = messages[4] + header.renderingIntent;
			return false;
		}
		
		return true;
	}
	
	public final IccHeader getHeader() { return header; }
	
	public final TagTable getTagTable() { return tagTable; }
	
	public final String getLastError() { return lastError; }
	
	/**
	 * Splits a four-byte signature into characters, most significant byte first. For example,
	 * 0x41424344 gives "ABCD".
	 */
	public static String stringFromTag(int tag) {
		char[] t = new char[4];
		t[3] = (char)(tag & 0xFF);
		t[2] = (char)((tag >> 8) & 0xFF);
		t[1] = (char)((tag >> 16) & 0xFF);
		t[0] = (char)((tag >> 24) & 0xFF);
		return new String(t, 0, t.length);
	}
	
	/**
	 * Reads six 16-bit fields in order (year, month, day, hour, minute, second) through
	 * TrueTypeReader. A short read returns false and leaves value[0] at epoch zero, as set first.
	 * The Joda constructor used here applies the default time zone.
	 */
	public static boolean readDate(ImageInputStream source, DateTime[] value) throws IOException {
		value[0] = new DateTime(0);
		short[] shval = new short[1];
		
		if(!TrueTypeReader.read(source, shval))
			return false;
		final int year = shval[0];

		if(!TrueTypeReader.read(source, shval))
			return false;
		final int month = shval[0];

		if(!TrueTypeReader.read(source, shval))
			return false;
		final int day = shval[0];

		if(!TrueTypeReader.read(source, shval))
			return false;
		final int hour = shval[0];

		if(!TrueTypeReader.read(source, shval))
			return false;
		final int minute = shval[0];

		if(!TrueTypeReader.read(source, shval))
			return false;
		final int second = shval[0];

		try {
			// Out-of-range fields such as month 13 make Joda throw IllegalArgumentException, which
			// becomes a false result.
			value[0] = new DateTime(year, month, day, hour, minute, second);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}
	
	// stored strings are masked by XOR with a five-value repeating key
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		// Interning makes repeated decodes of the same text share one instance.
		return new String(chars).intern();
	}
	
	 static{
		// Runs before any static method or parse can read the tables.
		messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
		allowedDeviceClasses = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}
}
