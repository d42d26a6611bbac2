package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The RC4 stream cipher. Each process call continues the key stream of the current key.
 */
@AtalaInternal
public class Rc4Engine {
	private final int[] state = new int[256];
	private int x;
	private int y;

	public Rc4Engine(byte[] key) {
		this(key, key.length);
	}

	/**
	 * @param length the number of bytes of the key to use
	 */
	public Rc4Engine(byte[] key, int length) {
		setKey(key, length);
	}

	public final void setKey(byte[] key, int length) {
		for (int i = 0; i < 256; i++)
			state[i] = i;
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + state[i] + (key[i % length] & 0xFF)) & 0xFF;
			int t = state[i];
			state[i] = state[j];
			state[j] = t;
		}
		x = 0;
		y = 0;
	}

	public final byte[] process(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			x = (x + 1) & 0xFF;
			y = (y + state[x]) & 0xFF;
			int t = state[x];
			state[x] = state[y];
			state[y] = t;
			out[i] = (byte) (data[i] ^ state[(state[x] + state[y]) & 0xFF]);
		}
		return out;
	}
}
