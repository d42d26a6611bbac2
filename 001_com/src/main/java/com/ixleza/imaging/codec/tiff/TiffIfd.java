package com.ixleza.imaging.codec.tiff;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One image file directory (IFD) as it stands in a TIFF file: its fields with
 * their values, and the offset of the next IFD.
 */
public class TiffIfd {
	/** The size of one value of each field type; 0 for a number that is no TIFF type. */
	static final int[] TYPE_SIZES = { 0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4, 0, 0, 8, 8, 8 };

	/** A field: its tag, type, count and the bytes of its values in the file's byte order. */
	static class Entry {
		final int tag;
		final int type;
		final long count;
		final byte[] data;

		Entry(int tag, int type, long count, byte[] data) {
			this.tag = tag;
			this.type = type;
			this.count = count;
			this.data = data;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();
	private long nextOffset;

	List<Entry> getEntries() {
		return entries;
	}

	/** The field of a tag, or null. */
	Entry getEntry(int tag) {
		for (Entry e : entries)
			if (e.tag == tag)
				return e;
		return null;
	}

	/** The offset of the next IFD, 0 after the last one. */
	long getNextOffset() {
		return nextOffset;
	}

	/**
	 * Reads the IFD at an offset. Values of four bytes or less stand in the
	 * field itself, longer ones where the field points. A field of a type that
	 * TIFF does not define is skipped.
	 */
	static TiffIfd read(TiffStreamReader in, long offset) throws IOException {
		TiffIfd ifd = new TiffIfd();
		in.seek(offset);
		int count = in.readUnsignedShort();
		byte[] fields = new byte[12 * count];
		in.readFully(fields, 0, fields.length);
		ifd.nextOffset = in.readUnsignedInt();
		ByteBuffer b = ByteBuffer.wrap(fields).order(in.getByteOrder().getOrder());
		for (int i = 0; i < count; i++) {
			b.position(12 * i);
			int tag = b.getShort() & 0xFFFF;
			int type = b.getShort() & 0xFFFF;
			long n = b.getInt() & 0xFFFFFFFFL;
			int size = type < TYPE_SIZES.length ? TYPE_SIZES[type] : 0;
			if (size == 0)
				continue;
			byte[] data = new byte[(int)(size * n)];
			if (data.length <= 4) {
				b.get(data);
			} else {
				in.seek(b.getInt() & 0xFFFFFFFFL);
				in.readFully(data, 0, data.length);
			}
			ifd.entries.add(new Entry(tag, type, n, data));
		}
		return ifd;
	}
}
