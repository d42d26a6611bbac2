package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.imageio.stream.ImageInputStream;

/**
 * Makes message digests and digests streams.
 */
@AtalaInternal
public final class DigestUtil {
	private DigestUtil() {
	}

	public static MessageDigester getDigest(String hashName) throws NoSuchAlgorithmException {
		return new MessageDigester(MessageDigest.getInstance(hashName));
	}

	/**
	 * @return the digest of the stream from its start to its end.
	 */
	public static byte[] digest(ImageInputStream stream, MessageDigester digester) throws IOException {
		byte[] buffer = new byte[8192];
		stream.seek(0);
		int n;
		while ((n = stream.read(buffer, 0, buffer.length)) > 0)
			digester.update(buffer, 0, n);
		return digester.digest();
	}
}
