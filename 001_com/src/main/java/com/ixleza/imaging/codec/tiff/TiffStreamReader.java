package com.ixleza.imaging.codec.tiff;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the numbers of a TIFF file in its byte order. Positions are offsets
 * from the start of the stream, where the TIFF file begins.
 */
public class TiffStreamReader {
	private final ImageInputStream stream;
	private final TiffByteOrder order;

	public TiffStreamReader(ImageInputStream stream, TiffByteOrder order) {
		this.stream = stream;
		this.order = order;
	}

	public TiffByteOrder getByteOrder() {
		return order;
	}

	public void seek(long position) throws IOException {
		stream.seek(position);
	}

	public int readUnsignedShort() throws IOException {
		stream.setByteOrder(order.getOrder());
		return stream.readUnsignedShort();
	}

	public long readUnsignedInt() throws IOException {
		stream.setByteOrder(order.getOrder());
		return stream.readUnsignedInt();
	}

	public void readFully(byte[] bytes, int offset, int length) throws IOException {
		stream.readFully(bytes, offset, length);
	}
}
