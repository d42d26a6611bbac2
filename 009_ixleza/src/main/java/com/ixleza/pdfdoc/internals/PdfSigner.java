/*
 * Produces a signature over a byte buffer with a private key. It combines the content digest's
 * hash name with the key's algorithm to pick a java.security.Signature from one named provider.
 * The constructor fixes the algorithm part once, and each sign call builds a fresh Signature, so
 * calls share no signing state.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

@AtalaInternal
public class PdfSigner {
	private PrivateKey key;
	private PdfContentDigestMethod digestMethod;
	private String algorithm;

	public PdfSigner(PrivateKey key, PdfContentDigestMethod digestMethod) {
		super();
		this.key = key;
		this.digestMethod = digestMethod;
		// Reads the algorithm from the key, so a null key fails here. A name starting with one
		// fixed prefix is replaced by a fixed name before sign uses it.
		this.algorithm = this.key.getAlgorithm();
		if (this.algorithm.startsWith(strings[8])) {
			this.algorithm = strings[9];
		}
	}

	public byte[] sign(byte[] buffer) {
		// The signature name joins the hash name, a separator and the algorithm, in that order.
		String sigName = this.digestMethod.getHashName() + strings[4] + this.algorithm;
		try {
			// The provider is requested by name, so a missing provider raises
			// NoSuchProviderException instead of falling back to another.
			Signature sig = Signature.getInstance(sigName, strings[7]);
			sig.initSign(this.key);
			sig.update(buffer);
			return sig.sign();
		} catch (SignatureException exc) {
			throw new PdfException(strings[5] + exc.getMessage());
		} catch (InvalidKeyException exc) {
			throw new PdfException(strings[1] + exc.getMessage());
		} catch (NoSuchProviderException exc) {
			throw new PdfException(strings[2] + sigName + strings[3]);
		} catch (NoSuchAlgorithmException exc) {
			throw new PdfException(strings[6] + sigName + strings[0]);
		}
	}

	private static final String[] strings;

	static {
		String[] values = new String[10];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		values[5] = decode("");
		values[6] = decode("");
		values[7] = decode("");
		values[8] = decode("");
		values[9] = decode("");
		strings = values;
	}

	// Reverses the XOR obfuscation applied to the string table.
	private static String decode(String value) {
		// Each char is XORed with a key picked by its index modulo 5, repeating five keys; the
		// result is interned.
		char[] chars = value.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
