package com.ixleza.io;

import java.io.IOException;
import java.util.Arrays;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * An ImageOutputStream that keeps the written bytes in memory; what is written can be
 * read back, and the stream can seek anywhere in it.
 */
public class MemoryImageOutputStream extends ImageOutputStreamImpl
{
	private byte[] data = new byte[1024];
	private int length;

	@Override
	public int read() throws IOException
	{
		checkClosed();
		bitOffset = 0;
		if (streamPos >= length)
			return -1;
		return data[(int) streamPos++] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		checkClosed();
		bitOffset = 0;
		if (len == 0)
			return 0;
		if (streamPos >= length)
			return -1;
		int n = (int) Math.min(len, length - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		checkClosed();
		flushBits();
		int end = (int) streamPos + len;
		if (end > data.length)
			data = Arrays.copyOf(data, Math.max(end, data.length * 2));
		System.arraycopy(b, off, data, (int) streamPos, len);
		streamPos = end;
		length = Math.max(length, end);
	}

	@Override
	public long length()
	{
		return length;
	}

	/**
	 * @return a copy of all the bytes written to the stream.
	 */
	public byte[] toArray()
	{
		return Arrays.copyOf(data, length);
	}
}
