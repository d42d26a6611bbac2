package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directory (page) of a TIFF file: its IFD and the stream that holds its
 * image data. It writes itself, with its data, into another TIFF file.
 */
public class TiffDirectory {
	private static final int SHORT = 3;
	private static final int LONG = 4;
	private static final int PAGE_NUMBER = 297;
	// The offset and byte count fields of the data copied with a page:
	// strips, tiles and a JPEG interchange stream
	private static final int[][] DATA_FIELDS = { { 273, 279 }, { 324, 325 }, { 513, 514 } };
	// Fields that point at data that is not copied (free space, sub-IFDs, the
	// Exif, GPS and interoperability IFDs): a written page leaves them out
	private static final List<Integer> LEFT_OUT = Arrays.asList(288, 289, 330, 34665, 34853, 40965);

	private final TiffStreamReader stream;
	private final TiffIfd ifd;
	private final Set<CodecErrorEventListener> listeners = new LinkedHashSet<CodecErrorEventListener>();
	private long nextIfdField;

	public TiffDirectory(TiffStreamReader stream, TiffIfd ifd) {
		this.stream = stream;
		this.ifd = ifd;
	}

	/** The stream that holds the page. */
	public TiffStreamReader getStream() {
		return stream;
	}

	/** Adds a listener of the errors met in writing; a listener is added once. */
	public void addCodecErrorListener(CodecErrorEventListener listener) {
		listeners.add(listener);
	}

	/**
	 * Writes the IFD at the writer's position, then its longer values and the
	 * page's image data, all in the writer's byte order. The data offsets
	 * point to where the data now stands, a page number field gives the page's
	 * place among pageCount pages, and the link to the next IFD points just
	 * past this page.
	 */
	public void write(TiffStreamWriter writer, int pageCount) throws IOException {
		int page = writer.nextPage();
		List<TiffIfd.Entry> entries = new ArrayList<TiffIfd.Entry>();
		for (TiffIfd.Entry e : ifd.getEntries())
			if (!LEFT_OUT.contains(e.tag))
				entries.add(e);

		writer.align();
		long start = writer.getPosition();
		int size = 12 * entries.size() + 4;
		writer.writeShort(entries.size());
		writer.write(new byte[size], 0, size);

		Map<Integer, byte[]> offsets = copyData(writer);
		byte[][] values = new byte[entries.size()][];
		long[] valueOffsets = new long[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			TiffIfd.Entry e = entries.get(i);
			if (offsets.containsKey(e.tag))
				values[i] = offsets.get(e.tag);
			else if (e.tag == PAGE_NUMBER && e.type == SHORT && e.count == 2)
				values[i] = order(ByteBuffer.allocate(4), writer).putShort((short)page).putShort((short)pageCount).array();
			else
				values[i] = inOrder(e, writer.getByteOrder());
			if (values[i].length > 4) {
				writer.align();
				valueOffsets[i] = writer.getPosition();
				writer.write(values[i], 0, values[i].length);
			}
		}
		writer.align();
		long end = writer.getPosition();

		writer.seek(start + 2);
		for (int i = 0; i < entries.size(); i++) {
			TiffIfd.Entry e = entries.get(i);
			writer.writeShort(e.tag);
			writer.writeShort(offsets.containsKey(e.tag) ? LONG : e.type);
			writer.writeInt(e.count);
			if (values[i].length > 4)
				writer.writeInt(valueOffsets[i]);
			else
				writer.write(Arrays.copyOf(values[i], 4), 0, 4);
		}
		nextIfdField = writer.getPosition();
		writer.writeInt(end);
		writer.seek(end);
	}

	/** Ends the chain of IFDs at this directory, the last one written. */
	public void finishWrite(TiffStreamWriter writer) throws IOException {
		long end = writer.getPosition();
		writer.seek(nextIfdField);
		writer.writeInt(0);
		writer.seek(end);
	}

	// Copies the strips (tiles...) of the page; gives their new offsets as
	// LONG values for each offset field
	private Map<Integer, byte[]> copyData(TiffStreamWriter writer) throws IOException {
		Map<Integer, byte[]> offsets = new HashMap<Integer, byte[]>();
		for (int[] fields : DATA_FIELDS) {
			TiffIfd.Entry from = ifd.getEntry(fields[0]);
			if (from == null)
				continue;
			long[] positions = numbers(from);
			TiffIfd.Entry counts = ifd.getEntry(fields[1]);
			long[] lengths = counts == null ? null : numbers(counts);
			if (lengths == null || lengths.length != positions.length) {
				fireCodecError("field " + fields[0] + " has no byte counts to go with it: its data is not copied");
				lengths = new long[positions.length];
			}
			ByteBuffer to = order(ByteBuffer.allocate(4 * positions.length), writer);
			for (int i = 0; i < positions.length; i++) {
				to.putInt((int)writer.getPosition());
				copy(positions[i], lengths[i], writer);
			}
			offsets.put(fields[0], to.array());
		}
		return offsets;
	}

	private void copy(long position, long length, TiffStreamWriter writer) throws IOException {
		byte[] buffer = new byte[(int)Math.min(length, 65536)];
		stream.seek(position);
		for (long left = length; left > 0; ) {
			int n = (int)Math.min(left, buffer.length);
			stream.readFully(buffer, 0, n);
			writer.write(buffer, 0, n);
			left -= n;
		}
	}

	// The unsigned integer values of a field
	private long[] numbers(TiffIfd.Entry e) {
		int size = TiffIfd.TYPE_SIZES[e.type];
		ByteBuffer b = ByteBuffer.wrap(e.data).order(stream.getByteOrder().getOrder());
		long[] values = new long[(int)e.count];
		for (int i = 0; i < values.length; i++)
			values[i] = size == 1 ? b.get() & 0xFF : size == 2 ? b.getShort() & 0xFFFF
					: size == 4 ? b.getInt() & 0xFFFFFFFFL : b.getLong();
		return values;
	}

	// The values of a field in another byte order: each number (each half of
	// a rational) has its bytes reversed
	private byte[] inOrder(TiffIfd.Entry e, TiffByteOrder order) {
		if (order == stream.getByteOrder())
			return e.data;
		int size = e.type == 5 || e.type == 10 ? 4 : TiffIfd.TYPE_SIZES[e.type];
		byte[] data = e.data.clone();
		for (int i = 0; i < data.length; i += size)
			for (int j = 0; j < size / 2; j++) {
				byte t = data[i + j];
				data[i + j] = data[i + size - 1 - j];
				data[i + size - 1 - j] = t;
			}
		return data;
	}

	private static ByteBuffer order(ByteBuffer b, TiffStreamWriter writer) {
		return b.order(writer.getByteOrder().getOrder());
	}

	private void fireCodecError(String message) {
		CodecErrorEvent e = new CodecErrorEvent(this, message, ErrorLevel.ERROR);
		for (CodecErrorEventListener listener : listeners)
			listener.codecErrorEventOccurred(e);
	}
}
