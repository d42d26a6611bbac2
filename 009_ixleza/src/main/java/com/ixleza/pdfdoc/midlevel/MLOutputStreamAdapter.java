package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * The end of a chain of push streams: it writes the bytes it is given on an output stream.
 */
@AtalaInternal
public class MLOutputStreamAdapter extends PushStream {
	private final ImageOutputStream out;

	public MLOutputStreamAdapter(ImageOutputStream out) {
		this.out = out;
	}

	@Override
	protected int onPush(byte[] buf, int ofs, int len) throws IOException {
		out.write(buf, ofs, len);
		return len;
	}

	@Override
	protected void onBegin() {
	}

	@Override
	protected long onEnd() {
		return 0;
	}

	@Override
	protected boolean onReset() {
		return true;
	}
}
