package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * A stream without a type of its own.
 */
@AtalaInternal
public class PdfStream extends MidLevelStream {
	public PdfStream() {
	}

	/**
	 * @param data the stored data of the stream
	 */
	public PdfStream(ImageInputStream data) {
		setStream(data);
	}

	/**
	 * @param data a stream that holds the stored data of the stream from offset on
	 */
	public PdfStream(ImageInputStream data, long offset, int length) {
		setStream(new SubImageInputStream(data, offset, length));
	}
}
