/*
 * Serves reads from a byte array, using ImageInputStreamImpl's streamPos as the index into it; the
 * stream's length is the array's length, and each read clears bitOffset, as byte reads must.
 */
package com.ixleza.io;

import java.io.IOException;

import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An ImageInputStream that reads from a byte array held in memory.
 */
public class ByteArrayImageInputStream extends ImageInputStreamImpl
{
	private final byte[] data;

	public ByteArrayImageInputStream(byte[] data)
	{
		this.data = data;
	}

	@Override
	public int read() throws IOException
	{
		checkClosed();
		bitOffset = 0;
		if (streamPos >= data.length)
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
		if (streamPos >= data.length)
			return -1;
		// Copies only what is left: with 10 bytes and streamPos 8, a request for 5 gives 2.
		int n = (int) Math.min(len, data.length - streamPos);
		System.arraycopy(data, (int) streamPos, b, off, n);
		streamPos += n;
		return n;
	}

	@Override
	public long length()
	{
		return data.length;
	}
}
