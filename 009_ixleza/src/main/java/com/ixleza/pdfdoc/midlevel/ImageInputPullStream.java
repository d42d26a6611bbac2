package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Implementation of the edge of the PullStream pipeline and it is backed
 * by an ImageInputStream.  This is often the starting point of a pipeline
 * and sources bytes from it.
 * 
 *
 */
@AtalaInternal
public class ImageInputPullStream extends PullStream {
	ImageInputStream m_stream;
	long m_startPos;
	// message texts, stored XOR-encoded
	private static final String[] strings = {
		decode(""), decode(""), decode("")
	};
	
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 5) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 110;
					break;
				default:
					mask = 9;
					break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Construct based on an ImageInputStream.  The stream should be setup
	 * to contain just what is needed.
	 * 
	 * @param is - the ImageInputStream to source bytes from.
	 */
	public ImageInputPullStream(ImageInputStream is) {
		if (is == null) {
			throw new IllegalArgumentException(strings[2]);
		}
		m_stream = is;
		try {
			m_startPos = is.getStreamPosition();
		}
		catch (IOException ioe) {
			throw new PdfException(strings[1] + ioe.getMessage());
		}
	}

	@Override
	protected void onBegin() {
		// noop
	}

	@Override
	protected void onEnd() {
		// noop		
	}

	@Override
	protected boolean onReset() {
		try {
			m_stream.seek(m_startPos);
		}
		catch (IOException ioe) {
			return false;
		}
		
		return true;
	}

	@Override
	protected int onPull() throws IOException {
		return m_stream.read();
	}

	@Override
	protected void onWrap() {
		throw new PdfException(strings[0]);
	}

}
