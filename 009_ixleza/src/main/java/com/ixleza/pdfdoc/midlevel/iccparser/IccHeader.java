package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

/**
 * The 128-byte header of an ICC profile: the fields that the profile check and ICCProfileInfo read.
 */
@AtalaInternal
public class IccHeader {
	/** The profile class, such as "mntr" or "prtr". */
	public String deviceClass;
	/** The creation date. */
	public DateTime date;
	/** The profile file signature, "acsp". */
	public String magic;
	/** The rendering intent: 0 to 3. */
	public int renderingIntent;
	/** The signature of the preferred colour management module. */
	public String CmmId;
	/** The version: major byte, then minor and bug-fix nibbles. */
	public int version;
	/** The colour space of the data, such as "RGB ". */
	public String colorSpace;
	/** The profile connection space, "XYZ " or "Lab ". */
	public String pcs;
	/** The primary platform, such as "APPL". */
	public String platform;
	/** The flags: bit 0 embedded, bit 1 not to be used apart from its data. */
	public int flags;
	/** The signatures of the device manufacturer and of the profile's creator. */
	public String manufacturer, creator;
	/** The device model. */
	public int model;

	/**
	 * Reads a header at the stream's position; the stream is left after it.
	 *
	 * @return the header, or null when the stream ends before it does
	 */
	public static IccHeader fromStream(ImageInputStream source) throws IOException {
		byte[] head = new byte[128];
		long start = source.getStreamPosition();
		if (source.read(head) != head.length)
			return null;
		IccHeader header = new IccHeader();
		header.CmmId = IccProfileParser.stringFromTag(intAt(head, 4));
		header.version = intAt(head, 8);
		header.deviceClass = IccProfileParser.stringFromTag(intAt(head, 12));
		header.colorSpace = IccProfileParser.stringFromTag(intAt(head, 16));
		header.pcs = IccProfileParser.stringFromTag(intAt(head, 20));
		header.platform = IccProfileParser.stringFromTag(intAt(head, 40));
		header.flags = intAt(head, 44);
		header.manufacturer = IccProfileParser.stringFromTag(intAt(head, 48));
		header.model = intAt(head, 52);
		header.creator = IccProfileParser.stringFromTag(intAt(head, 80));
		source.seek(start + 24);
		DateTime[] date = new DateTime[1];
		IccProfileParser.readDate(source, date);
		header.date = date[0];
		header.magic = IccProfileParser.stringFromTag(intAt(head, 36));
		header.renderingIntent = intAt(head, 64);
		source.seek(start + head.length);
		return header;
	}

	private static int intAt(byte[] data, int offset) {
		return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8)
				| (data[offset + 3] & 0xFF);
	}
}
