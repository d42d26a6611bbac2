package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the operators of a content stream. A document writer references the writer
 * through its deferred stream, the stream object whose data is the content written.
 */
@AtalaInternal
public class ContentStreamWriter {
	private final ByteArrayOutputStream content = new ByteArrayOutputStream();
	private final PdfStream deferredStream = new PdfStream() {
		@Override
		public ImageInputStream getStream() {
			return new ByteArrayImageInputStream(content.toByteArray());
		}
	};

	/**
	 * @return the stream object of this content.
	 */
	public PdfStream getDeferredStream() {
		return deferredStream;
	}

	/**
	 * Writes the content written so far to a stream.
	 */
	public void internalToStream(ImageOutputStream out) throws IOException {
		out.write(content.toByteArray());
	}

	public void clear() {
		content.reset();
	}
}
