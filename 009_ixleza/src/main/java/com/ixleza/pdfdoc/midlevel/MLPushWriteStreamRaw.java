package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Hands the bytes pushed into it on unchanged: the data of a stream without a filter.
 */
@AtalaInternal
public class MLPushWriteStreamRaw extends PushStream {
	@Override
	protected int onPush(byte[] buf, int ofs, int len) throws IOException {
		return getNext().push(buf, ofs, len);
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
