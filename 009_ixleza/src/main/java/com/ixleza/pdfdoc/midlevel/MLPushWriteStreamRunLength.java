package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Encodes the bytes pushed into it as RunLengthDecode data when it ends: runs of 2 to 128
 * equal bytes as a length byte 257 - n and the byte, other bytes in groups of up to 128 as a
 * length byte n - 1 and the bytes, then the end-of-data byte 128.
 */
@AtalaInternal
public class MLPushWriteStreamRunLength extends PushStream {
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	@Override
	protected int onPush(byte[] buf, int ofs, int len) {
		data.write(buf, ofs, len);
		return len;
	}

	@Override
	protected void onBegin() {
		data.reset();
	}

	@Override
	protected long onEnd() {
		byte[] in = data.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < in.length) {
			int run = 1;
			while (i + run < in.length && run < 128 && in[i + run] == in[i])
				run++;
			if (run > 1) {
				out.write(257 - run);
				out.write(in[i]);
				i += run;
				continue;
			}
			int start = i;
			do
				i++;
			while (i < in.length && i - start < 128 && (i + 1 == in.length || in[i] != in[i + 1]));
			out.write(i - start - 1);
			out.write(in, start, i - start);
		}
		out.write(128);
		try {
			return getNext().push(out.toByteArray());
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
	}

	@Override
	protected boolean onReset() {
		return true;
	}
}
