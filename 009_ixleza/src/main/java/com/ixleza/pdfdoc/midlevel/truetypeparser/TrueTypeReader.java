package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the big-endian values of font and profile tables.
 */
@AtalaInternal
public final class TrueTypeReader {
	private TrueTypeReader() {
	}

	/**
	 * Reads a 16-bit value into value[0].
	 *
	 * @return false at the end of the stream
	 */
	public static boolean read(ImageInputStream source, short[] value) throws IOException {
		int high = source.read();
		int low = source.read();
		if (high < 0 || low < 0)
			return false;
		value[0] = (short) ((high << 8) | low);
		return true;
	}
}
