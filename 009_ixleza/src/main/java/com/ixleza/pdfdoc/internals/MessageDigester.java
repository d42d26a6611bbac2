package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;

/**
 * Computes a message digest of bytes fed to it in parts.
 */
@AtalaInternal
public class MessageDigester {
	private final MessageDigest digest;

	MessageDigester(MessageDigest digest) {
		this.digest = digest;
	}

	public void update(byte[] buffer, int offset, int length) {
		digest.update(buffer, offset, length);
	}

	public byte[] digest() {
		return digest.digest();
	}
}
