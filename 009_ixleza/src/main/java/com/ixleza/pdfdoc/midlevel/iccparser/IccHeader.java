package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

/**
 * The 128-byte header of an ICC profile: the fields that the profile check reads.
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
		header.deviceClass = IccProfileParser.stringFromTag(intAt(head, 12));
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
