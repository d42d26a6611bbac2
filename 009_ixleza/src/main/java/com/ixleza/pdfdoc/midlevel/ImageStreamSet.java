/*
 * Presents a list of image input streams as one seekable stream, with positions running through
 * the streams in list order. read maps the shared streamPos onto one member stream by summing
 * lengths, and length returns their total.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * Reads several streams, each from its start to its end, one after the other as one stream.
 */
@AtalaInternal
public class ImageStreamSet extends ImageInputStreamImpl {
	private final List<ImageInputStream> streams;

	public ImageStreamSet() {
		this(new ArrayList<ImageInputStream>());
	}

	public ImageStreamSet(List<? extends ImageInputStream> streams) {
		// The list is copied, so later changes to the caller's list do not reach this set.
		this.streams = new ArrayList<ImageInputStream>(streams);
	}

	/**
	 * The streams read, in order; one may be added until reading begins.
	 */
	public final List<ImageInputStream> getStreams() {
		return streams;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		checkClosed();
		bitOffset = 0;
		if (len == 0)
			return 0;
		long start = 0;
		for (ImageInputStream stream : streams) {
			long length = stream.length();
			// With lengths 10 and 5 and streamPos 12, for example, the second stream seeks to 2
			// and reads at most 3 bytes; a read never crosses into the next stream, so it may
			// return fewer than len bytes.
			if (streamPos < start + length) {
				stream.seek(streamPos - start);
				int n = stream.read(b, off, (int) Math.min(len, start + length - streamPos));
				if (n > 0)
					streamPos += n;
				return n;
			}
			start += length;
		}
		return -1;
	}

	@Override
	public long length() {
		long total = 0;
		try {
			for (ImageInputStream stream : streams) {
				if (stream.length() < 0)
					return -1;
				total += stream.length();
			}
		} catch (IOException e) {
			return -1;
		}
		return total;
	}
}
