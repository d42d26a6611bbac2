package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * A window of a given length on another stream, starting at a given offset. Each read
 * moves the other stream, so the window may share it with other readers.
 */
@AtalaInternal
public class SubImageInputStream extends ImageInputStreamImpl {
	private final ImageInputStream base;
	private final long start;
	private final int length;

	public SubImageInputStream(ImageInputStream base, long start, int length) {
		this.base = base;
		this.start = start;
		this.length = length;
	}

	@Override
	public int read() throws IOException {
		checkClosed();
		bitOffset = 0;
		if (streamPos >= length)
			return -1;
		base.seek(start + streamPos);
		int c = base.read();
		if (c >= 0)
			streamPos++;
		return c;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkClosed();
		bitOffset = 0;
		if (len == 0)
			return 0;
		if (streamPos >= length)
			return -1;
		base.seek(start + streamPos);
		int n = base.read(b, off, (int) Math.min(len, length - streamPos));
		if (n > 0)
			streamPos += n;
		return n;
	}

	@Override
	public long length() {
		return length;
	}
}
