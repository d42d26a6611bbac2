package com.ixleza.imaging.codec.tiff;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the numbers of a TIFF file in its byte order. The file begins where
 * the stream stands when the writer is made; positions are offsets from there.
 * The writer counts the pages written.
 */
public class TiffStreamWriter {
	private final ImageOutputStream stream;
	private final TiffByteOrder order;
	private final long base;
	private int pages;

	public TiffStreamWriter(ImageOutputStream stream, TiffByteOrder order) throws IOException {
		this.stream = stream;
		this.order = order;
		this.base = stream.getStreamPosition();
	}

	public TiffByteOrder getByteOrder() {
		return order;
	}

	public long getPosition() throws IOException {
		return stream.getStreamPosition() - base;
	}

	public void seek(long position) throws IOException {
		stream.seek(base + position);
	}

	/** Pads with a zero byte to an even position, where an IFD or a value must begin. */
	public void align() throws IOException {
		if ((getPosition() & 1) != 0)
			stream.write(0);
	}

	public void writeShort(int value) throws IOException {
		stream.setByteOrder(order.getOrder());
		stream.writeShort(value);
	}

	public void writeInt(long value) throws IOException {
		stream.setByteOrder(order.getOrder());
		stream.writeInt((int)value);
	}

	public void write(byte[] bytes, int offset, int length) throws IOException {
		stream.write(bytes, offset, length);
	}

	/** Counts a page that is being written; returns its zero-based number. */
	int nextPage() {
		return pages++;
	}
}
