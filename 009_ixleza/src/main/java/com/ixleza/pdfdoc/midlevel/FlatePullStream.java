/*
 * Inflates bytes pulled from the previous stage and, for /Predictor 10 or more, undoes the PNG row
 * filters before handing the bytes on one at a time. onBegin wires an InflaterInputStream to
 * getPrev().pull() and allocates two row buffers. onPull either passes inflated bytes straight
 * through or serves bytes from the current decoded row, calling readRow when that row is used up.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * The FlateDecode filter of a pull pipeline, with the PNG predictors of /DecodeParms.
 */
@AtalaInternal
public class FlatePullStream extends PullStream {
	private final int predictor;
	private final int bytesPerPixel;
	private final int rowLength;
	private InputStream inflater;
	private byte[] row;
	private byte[] previous;
	private int rowPos;

	/**
	 * @param predictor the /Predictor (1: none; 10 to 15: PNG)
	 * @param colors the /Colors of a predicted row
	 * @param bitsPerComponent the /BitsPerComponent of a predicted row
	 * @param columns the /Columns of a predicted row
	 */
	public FlatePullStream(int predictor, int colors, int bitsPerComponent, int columns) {
		this.predictor = predictor;
		// Both values round up to whole bytes, and bytes per pixel is at least 1; for example, 3
		// colours at 8 bits give (24+7)/8 = 3, 1 colour at 1 bit gives 1, and 100 columns of 3
		// colours at 8 bits give a 300-byte row.
		this.bytesPerPixel = Math.max(1, (colors * bitsPerComponent + 7) / 8);
		this.rowLength = (columns * colors * bitsPerComponent + 7) / 8;
	}

	@Override
	protected void onWrap() {
	}

	@Override
	protected void onBegin() {
		inflater = new InflaterInputStream(new InputStream() {
			@Override
			public int read() throws IOException {
				return getPrev().pull();
			}
		});
		row = new byte[rowLength];
		previous = new byte[rowLength];
		// Setting rowPos to rowLength makes the first onPull decode a row before it serves any
		// byte.
		rowPos = rowLength;
	}

	@Override
	protected void onEnd() {
		inflater = null;
	}

	@Override
	protected boolean onReset() {
		return true;
	}

	@Override
	protected int onPull() throws IOException {
		// Predictors below 10 are served as the raw inflated bytes, with no row handling.
		if (predictor < 10)
			return inflater.read();
		if (rowPos >= rowLength && !readRow())
			return -1;
		return row[rowPos++] & 0xFF;
	}

	private boolean readRow() throws IOException {
		// Each PNG row starts with a filter-type byte; end of data here ends the stream, and a row
		// cut short also returns false.
		int type = inflater.read();
		if (type < 0)
			return false;
		// After the swap, previous holds the last decoded row, which is all zeros before the first
		// row; the Up, Average and Paeth filters read it.
		byte[] swap = previous;
		previous = row;
		row = swap;
		int n = 0;
		while (n < rowLength) {
			int c = inflater.read(row, n, rowLength - n);
			if (c < 0)
				return false;
			n += c;
		}
		for (int i = 0; i < rowLength; i++) {
			int left = i >= bytesPerPixel ? row[i - bytesPerPixel] & 0xFF : 0;
			int up = previous[i] & 0xFF;
			int upLeft = i >= bytesPerPixel ? previous[i - bytesPerPixel] & 0xFF : 0;
			int add;
			switch (type) {
			case 0: add = 0; break;
			case 1: add = left; break;
			case 2: add = up; break;
			// Integer division rounds the average down.
			case 3: add = (left + up) / 2; break;
			case 4: add = paeth(left, up, upLeft); break;
			default: throw new PdfException("Unknown PNG predictor " + type);
			}
			row[i] = (byte) (row[i] + add);
		}
		rowPos = 0;
		return true;
	}

	private static int paeth(int a, int b, int c) {
		int p = a + b - c;
		int pa = Math.abs(p - a);
		int pb = Math.abs(p - b);
		int pc = Math.abs(p - c);
		if (pa <= pb && pa <= pc)
			return a;
		return pb <= pc ? b : c;
	}
}
