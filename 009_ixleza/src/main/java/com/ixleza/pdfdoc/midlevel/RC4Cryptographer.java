/*
 * Applies RC4 under the object key, so encrypting and decrypting are the same operation.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The RC4 cryptographer of an object (encryption revisions 2 to 4).
 */
@AtalaInternal
public class RC4Cryptographer extends Cryptographer {
	public RC4Cryptographer(byte[] fileKey, int objNum, int genNum) {
		super(fileKey, objNum, genNum, new byte[0]);
	}

	@Override
	public byte[] encrypt(byte[] data) {
		// A new engine on each call restarts the key stream, so each buffer is processed on its
		// own, from the first key byte.
		return new Rc4Engine(getObjectKey()).process(data);
	}

	@Override
	public byte[] decrypt(byte[] data) {
		return new Rc4Engine(getObjectKey()).process(data);
	}
}
