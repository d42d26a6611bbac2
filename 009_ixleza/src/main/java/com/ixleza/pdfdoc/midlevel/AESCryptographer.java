/*
 * Encrypts and decrypts an object's data with AES in CBC mode with PKCS#5 padding. The key comes
 * from the Cryptographer superclass's getObjectKey, built from the file key, the object and
 * generation numbers, and the salt handed to it. encrypt puts a fresh random 16-byte
 * initialization vector ahead of the ciphertext. decrypt reads that vector from the first 16 bytes
 * and deciphers the rest.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES-128 cryptographer of an object (the AESV2 crypt filter): CBC with PKCS#5 padding,
 * the 16-byte initialization vector ahead of the data.
 */
@AtalaInternal
public class AESCryptographer extends Cryptographer {
	private static final byte[] SALT = { 0x73, 0x41, 0x6C, 0x54 };

	public AESCryptographer(byte[] fileKey, int objNum, int genNum) {
		super(fileKey, objNum, genNum, SALT);
	}

	@Override
	public byte[] encrypt(byte[] data) {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] body = run(Cipher.ENCRYPT_MODE, iv, data, 0, data.length);
		// Padding always adds 1 to 16 bytes. For example, 20 bytes of data become 32 bytes of
		// ciphertext, so 48 bytes are returned.
		byte[] out = new byte[16 + body.length];
		System.arraycopy(iv, 0, out, 0, 16);
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
	}

	@Override
	public byte[] decrypt(byte[] data) {
		// Data shorter than 16 bytes cannot hold the vector, so it is rejected before any cipher
		// is made.
		if (data.length < 16)
			throw new PdfException("AES data is shorter than its initialization vector");
		byte[] iv = new byte[16];
		System.arraycopy(data, 0, iv, 0, 16);
		return run(Cipher.DECRYPT_MODE, iv, data, 16, data.length - 16);
	}

	private byte[] run(int mode, byte[] iv, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(getObjectKey(), "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data, offset, length);
		} catch (GeneralSecurityException e) {
			throw new PdfException(e.getMessage());
		}
	}
}
