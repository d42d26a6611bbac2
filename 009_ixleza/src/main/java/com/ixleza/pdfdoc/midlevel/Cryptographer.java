package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Encrypts and decrypts the strings and streams of one object, with a key made from the
 * file key and the object's number and generation.
 */
@AtalaInternal
public abstract class Cryptographer {
	private final byte[] objectKey;

	/**
	 * @param salt the bytes added after the object's number and generation (AES), or none
	 */
	protected Cryptographer(byte[] fileKey, int objNum, int genNum, byte[] salt) {
		byte[] input = new byte[fileKey.length + 5 + salt.length];
		System.arraycopy(fileKey, 0, input, 0, fileKey.length);
		input[fileKey.length] = (byte) objNum;
		input[fileKey.length + 1] = (byte) (objNum >> 8);
		input[fileKey.length + 2] = (byte) (objNum >> 16);
		input[fileKey.length + 3] = (byte) genNum;
		input[fileKey.length + 4] = (byte) (genNum >> 8);
		System.arraycopy(salt, 0, input, fileKey.length + 5, salt.length);
		byte[] hash = md5Hash(input);
		objectKey = new byte[Math.min(fileKey.length + 5, 16)];
		System.arraycopy(hash, 0, objectKey, 0, objectKey.length);
	}

	protected final byte[] getObjectKey() {
		return objectKey;
	}

	public abstract byte[] encrypt(byte[] data);

	public abstract byte[] decrypt(byte[] data);

	public static byte[] md5Hash(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new PdfException(e.getMessage());
		}
	}

	public static byte[] md5Hash(List<Byte> data) {
		byte[] bytes = new byte[data.size()];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = data.get(i);
		return md5Hash(bytes);
	}
}
