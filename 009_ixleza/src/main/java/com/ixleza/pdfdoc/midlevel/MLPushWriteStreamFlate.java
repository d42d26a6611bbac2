/*
 * Deflates the pushed bytes with a zlib Deflater made at each begin and freed at end, handing its
 * output to the next stream through one 4096-byte buffer; onEnd returns the byte count the next
 * stream reports.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Encodes the bytes pushed into it as FlateDecode (zlib) data and hands them on.
 */
@AtalaInternal
public class MLPushWriteStreamFlate extends PushStream {
	private final byte[] buffer = new byte[4096];
	private Deflater deflater;
	private long written;

	@Override
	protected int onPush(byte[] buf, int ofs, int len) throws IOException {
		deflater.setInput(buf, ofs, len);
		// The deflater reads straight from buf, so it is drained until it needs input before the
		// caller may reuse buf.
		while (!deflater.needsInput())
			handOn();
		return len;
	}

	@Override
	protected void onBegin() {
		deflater = new Deflater();
		written = 0;
	}

	@Override
	protected long onEnd() {
		deflater.finish();
		try {
			// After finish, the remaining output and the zlib trailer are drained here.
			while (!deflater.finished())
				handOn();
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		} finally {
			deflater.end();
		}
		return written;
	}

	private void handOn() throws IOException {
		int n = deflater.deflate(buffer);
		// Deflate may return 0 while it holds data back.
		if (n > 0)
			written += getNext().push(buffer, 0, n);
	}

	@Override
	protected boolean onReset() {
		return true;
	}
}
