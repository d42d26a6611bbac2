package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes the bytes pushed into it as LZWDecode data (EarlyChange 1): codes of 9 to 12 bits,
 * first bit first, starting with a clear-table code and ending with the end-of-data code.
 */
@AtalaInternal
public class MLPushWriteStreamLZW extends PushStream {
	private static final int CLEAR_TABLE = 256;
	private static final int END_OF_DATA = 257;
	private final Map<Integer, Integer> table = new HashMap<Integer, Integer>();
	private int nextCode;
	private int prefix;
	private int bits;
	private int bitCount;
	private long written;

	@Override
	protected int onPush(byte[] buf, int ofs, int len) throws IOException {
		for (int i = ofs; i < ofs + len; i++) {
			int b = buf[i] & 0xFF;
			if (prefix < 0) {
				emit(CLEAR_TABLE);
				prefix = b;
				continue;
			}
			Integer code = table.get(prefix << 8 | b);
			if (code != null) {
				prefix = code;
				continue;
			}
			emit(prefix);
			table.put(prefix << 8 | b, nextCode++);
			if (nextCode == 4096) {
				emit(CLEAR_TABLE);
				clearTable();
			}
			prefix = b;
		}
		return len;
	}

	@Override
	protected void onBegin() {
		written = 0;
		bits = 0;
		bitCount = 0;
		prefix = -1;
		clearTable();
	}

	@Override
	protected long onEnd() {
		try {
			if (prefix >= 0) {
				emit(prefix);
				// a decoder adds an entry for the last code too, before it reads the end
				nextCode++;
			}
			emit(END_OF_DATA);
			if (bitCount > 0)
				written += getNext().push(new byte[] { (byte) (bits << (8 - bitCount)) });
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
		return written;
	}

	private void clearTable() {
		table.clear();
		nextCode = 258;
	}

	// the code width follows the next code to be assigned, one code early
	private void emit(int code) throws IOException {
		int width = nextCode >= 2048 ? 12 : nextCode >= 1024 ? 11 : nextCode >= 512 ? 10 : 9;
		bits = bits << width | code;
		bitCount += width;
		while (bitCount >= 8) {
			bitCount -= 8;
			written += getNext().push(new byte[] { (byte) (bits >> bitCount) });
		}
		bits &= (1 << bitCount) - 1;
	}

	@Override
	protected boolean onReset() {
		return true;
	}
}
