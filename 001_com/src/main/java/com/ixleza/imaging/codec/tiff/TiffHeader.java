package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageReadException;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The eight bytes that begin a TIFF file: the byte order mark, the number 42
 * and the offset of the first IFD.
 */
public class TiffHeader {
	private TiffByteOrder byteOrder = TiffByteOrder.INTEL;
	private long firstIfdOffset;

	public TiffByteOrder getByteOrder() {
		return byteOrder;
	}

	public long getFirstIfdOffset() {
		return firstIfdOffset;
	}

	public void setFirstIfdOffset(int offset) {
		firstIfdOffset = offset;
	}

	/** Writes the header in the writer's byte order. */
	public void write(TiffStreamWriter writer) throws IOException {
		byte mark = (byte)(writer.getByteOrder() == TiffByteOrder.MAC ? 'M' : 'I');
		writer.write(new byte[] { mark, mark }, 0, 2);
		writer.writeShort(42);
		writer.writeInt(firstIfdOffset);
	}

	/**
	 * Reads the header at the start of a stream.
	 * @throws ImageReadException if the stream does not begin with a TIFF header
	 */
	static TiffHeader read(ImageInputStream stream) throws IOException {
		byte[] mark = new byte[2];
		stream.seek(0);
		stream.readFully(mark);
		TiffHeader header = new TiffHeader();
		if (mark[0] == 'M' && mark[1] == 'M')
			header.byteOrder = TiffByteOrder.MAC;
		else if (mark[0] != 'I' || mark[1] != 'I')
			throw new ImageReadException("no TIFF byte order mark");
		TiffStreamReader reader = new TiffStreamReader(stream, header.byteOrder);
		if (reader.readUnsignedShort() != 42)
			throw new ImageReadException("not a TIFF file");
		header.firstIfdOffset = reader.readUnsignedInt();
		return header;
	}
}
