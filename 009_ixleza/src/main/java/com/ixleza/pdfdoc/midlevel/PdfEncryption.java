/*
 * Implements the password-based PDF standard security handler. It derives the /O, encryption key
 * and /U entries from passwords, checks supplied user or owner passwords, and picks an RC4 or AES
 * cryptographer by revision R. All methods share the static padding table and the messages table
 * filled in the static initializer. computeEncryptionKeys must write /O before deriving the key,
 * because computeEncryptionKey hashes encryptDict.getO().
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

@AtalaInternal
public class PdfEncryption {
	/**
	 * R 2 and 3 always get RC4. R 4 reads the crypt filter dictionary CF and a named sub-filter
	 * from it, then chooses RC4 or AES by that sub-filter's method name. Any other R throws. The
	 * parent object and generation numbers are passed through to the chosen cryptographer.
	 */
	public static Cryptographer getCryptographer(EncryptionDictionary encryptDict,
			SecurityContext context, int parentObjNum, int parentGenNum) {
		switch (encryptDict.getR()) {
        case 2:
        case 3:
            return new RC4Cryptographer(encryptDict.getKey(), parentObjNum, parentGenNum);
        case 4:
            DelayableObject cFilter = encryptDict.getCF();
            if (cFilter == null) {
                throw new PdfException(messages[11]);
            } else {
            	DelayableObject sFilter = Reflect.as(cFilter.getExtraEntries().get(messages[10]), DelayableObject.class);
                if (sFilter == null) {
                    throw new PdfException(messages[13]);
                } else {
                	PdfName cfm = Reflect.as(sFilter.getExtraEntries().get(messages[5]), PdfName.class);
                	String func = cfm == null ? null : cfm.getName();
                    if (func == null) {
                        throw new PdfException(messages[8]);
                    } else if (func.equals(messages[9])) {
                        return new RC4Cryptographer(encryptDict.getKey(), parentObjNum, parentGenNum);
                    } else if (func.equals(messages[7])) {
                        return new AESCryptographer(encryptDict.getKey(), parentObjNum, parentGenNum);
                    } else {
                        throw new PdfException(messages[6] + func);
                    }
                }
            }
        default:
            throw new PdfException(messages[12]);
        }
	}
	
	public static void computeEncryptionKeys(String ownerPassword, String userPassword,
			EncryptionDictionary encryptDict, PdfTrailer trailer) {
		// With no owner password, /O is derived from the user password, so both passwords end up
		// equal.
		if (ownerPassword == null) {
            ownerPassword = userPassword;
        }
        if (isPasswordInvalid(ownerPassword)) {
        	throw new IllegalArgumentException(messages[3]);
        }
        
        if (userPassword == null) {
        	throw new IllegalArgumentException(messages[4]);
        }
        
        if (isPasswordInvalid(userPassword)) {
        	throw new IllegalArgumentException(messages[2]);
        }

        // Calculate /O:
        byte[] o = computeOwnerEntry(ownerPassword, userPassword, encryptDict);
        encryptDict.setO(o);

        // Calculate encryption key:
        byte[] encryptionKey = computeEncryptionKey(userPassword, encryptDict, trailer);
        encryptDict.setKey(encryptionKey);

        // Calculate /U:
        byte[] u = computeUserPassword(userPassword, encryptDict.getKey(), encryptDict, trailer);
        encryptDict.setU(u);
	}
	
	public static boolean isUserPasswordCorrect(String userPassword,
			EncryptionDictionary encryptDict, PdfTrailer trailer) {
		
		byte[] encryptionKey = computeEncryptionKey(userPassword, encryptDict, trailer);

        byte[] computedUserPassword = computeUserPassword(userPassword, encryptionKey, encryptDict, trailer);
        // Only the first 16 bytes are compared. For R 3 and up, bytes 16 to 31 of /U are random
        // filler written by computeUserPassword.
        return (regionEquals(computedUserPassword, encryptDict.getU(), 16));
	}
	
	public static boolean isOwnerPasswordCorrect(String ownerPassword, String userPassword,
			EncryptionDictionary encryptDict, PdfTrailer trailer,
			String userPasswordOut[]) {
		// Reverses computeOwnerEntry. It rebuilds the same RC4 key from the owner password,
		// decrypts /O to recover the padded user password, and then verifies that recovered
		// password as a user password. userPasswordOut needs at least one slot, and it receives
		// the recovered string.
		byte[] hash = Cryptographer.md5Hash(padPassword(ownerPassword));

        if (encryptDict.getR() >= 3)
        {
            hash = md5Iterate(hash, 0, hash.length);
        }

        // Examples: with Length 40 the key is max(5, min(5, 16)) = 5 bytes; with Length 128 it is
        // 16; with Length 256 it is still capped at 16, the MD5 digest length.
        int keylen = (encryptDict.getR() == 2 ? 5 : boundedKeyLength(encryptDict.getLength() / 8, hash.length));

        byte[] mediumKey = new byte[keylen];
        System.arraycopy(hash, 0, mediumKey, 0, mediumKey.length);
        byte[] paddedUserPassword = null;
        if (encryptDict.getR() >= 3)
        {
            paddedUserPassword = new byte[encryptDict.getO().length];
            System.arraycopy(encryptDict.getO(), 0, paddedUserPassword, 0, paddedUserPassword.length);

            // The rounds run with i from 19 down to 0. Round 0 uses the unmodified key, so this
            // pass undoes the initial RC4 pass and the 19 extra rounds of computeOwnerEntry in
            // reverse order.
            paddedUserPassword = rc4RoundsReverse(paddedUserPassword, mediumKey, mediumKey.length);
        }
        else
        {
            Rc4Engine rc4 = new Rc4Engine(mediumKey);

            paddedUserPassword = rc4.process(encryptDict.getO());
        }

        // Each byte becomes a char from 0 to 255. This is the inverse of padPassword's low-8-bit
        // masking, so padding bytes survive the round trip.
        userPasswordOut[0] = toLatin1String(paddedUserPassword);

        return isUserPasswordCorrect(userPasswordOut[0], encryptDict, trailer);
	}
	
	private static String toLatin1String(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            sb.append((char)(0xFF & bytes[i]));
        }
        return sb.toString();
    }

	private static boolean regionEquals(byte[] v1, byte[] v2, int length) {
		// Null or too-short arrays give false rather than an exception.
		if (v1 == null || v2 == null || v1.length < length || v2.length < length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (v1[i] != v2[i]) {
				return false;
			}
		}
		return true;
	}

	private static byte[] computeUserPassword(String userPassword,
			byte[] encryptionKey, EncryptionDictionary encryptDict,
			PdfTrailer trailer) {
		// For R 2 and below, /U is just the padding bytes encrypted with RC4 under the key.
		if (encryptDict.getR() <= 2) {
			Rc4Engine rc4 = new Rc4Engine(encryptionKey);
			return rc4.process(padding);
		} else {
			// For R 3 and up, /U is the MD5 of the padding followed by the first ID string,
			// encrypted with RC4 under the key and then put through 19 more XOR-keyed rounds.
			List<Byte> c = new ArrayList<Byte>();
			appendBytes(c, padding);
			appendBytes(c, trailer.getID()[0].getData());

			byte[] uValue = Cryptographer.md5Hash(c);
			Rc4Engine rc4 = new Rc4Engine(encryptionKey);
			uValue = rc4Rounds(rc4.process(uValue), encryptionKey,
					encryptionKey.length);

			// result is 32 arbitrary bytes (16 from above, + 16 extra)
			byte[] result = new byte[32];
			SecureRandom generator = new SecureRandom();
			generator.nextBytes(result);
			// The random fill is overwritten only in bytes 0 to 15.
			System.arraycopy(uValue, 0, result, 0, 16);
			return result;
		}
	}

	private static void appendBytes(List<Byte> c, byte[] data) {
		for (int i = 0; i < data.length; i++) {
			c.add(data[i]);
		}
	}

	public static byte[] computeEncryptionKey(String userPassword,
			EncryptionDictionary encryptDict, PdfTrailer trailer) {
		byte[] paddedUserPassword = padPassword(userPassword);

		List<Byte> bytes = new ArrayList<Byte>();

		appendBytes(bytes, paddedUserPassword);

		appendBytes(bytes, encryptDict.getO());

		int p = PdfWritableObject.valueOf(encryptDict.getP());

		// P is appended low byte first. For example, p = -4 (0xFFFFFFFC) adds FC FF FF FF.
		bytes.add((byte)p);
		bytes.add((byte)(p >> 8));
		bytes.add((byte)(p >> 16));
		bytes.add((byte)(p >> 24));

		// The first ID string is hashed in only when it exists and is non-empty.
		if (trailer.getID() != null && trailer.getID()[0] != null && trailer.getID()[0].getData().length > 0) {
			appendBytes(bytes, trailer.getID()[0].getData());
		}

		if (encryptDict.getR() >= 4) {
			// Only revision 4 and up with metadata left unencrypted add four 0xFF bytes to the
			// hash input.
			if (!encryptDict.getEncryptMetadata()) {
				appendBytes(bytes, new byte[] { (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF });
			}
		}

		byte[] result = Cryptographer.md5Hash(bytes);
		// For R 3 and up, the digest is cut to the key length and then rehashed 50 times, each
		// time cut to that length again.
		if (encryptDict.getR() >= 3) {
			byte[] tmp = truncateKey(result, boundedKeyLength(encryptDict.getLength() / 8, result.length));
			result = md5Iterate(tmp, 0, tmp.length);
		}

		int keylen = (encryptDict.getR() <= 2 ? 5 : boundedKeyLength(encryptDict.getLength() / 8, result.length));
		result = truncateKey(result, keylen);

		return result;
	}

	private static int boundedKeyLength(int length, int maxLength) {
		// Clamps the length to at least 5 and at most maxLength. For example, (3, 16) gives 5 and
		// (32, 16) gives 16.
		return Math.max(5, Math.min(length, maxLength));
	}

	private static byte[] truncateKey(byte[] data, int destLength) {
		// When no cut is needed, the input array itself is returned, not a copy.
		if (destLength >= data.length) {
			return data;
		}
		byte[] res = new byte[destLength];
		if (destLength == 0) {
			return res;
		}
		System.arraycopy(data, 0, res, 0, destLength);
		return res;
	}

	private static byte[] computeOwnerEntry(String ownerPassword,
			String userPassword, EncryptionDictionary encryptDict) {
		if (ownerPassword == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        if (isPasswordInvalid(ownerPassword)) {
            throw new IllegalArgumentException(messages[1]);
        }

        byte[] hash = Cryptographer.md5Hash(padPassword(ownerPassword));

        if (encryptDict.getR() >= 3) {
            hash = md5Iterate(hash, 0, hash.length);
        }

        int keylen = (encryptDict.getR() == 2 ? 5 : boundedKeyLength(encryptDict.getLength() / 8, hash.length));
        Rc4Engine rc4 = new Rc4Engine(hash, keylen);
        byte[] result = rc4.process(padPassword(userPassword));

        // For R 3 and up, 19 further RC4 passes follow, each under the hash XORed with the round
        // number.
        if (encryptDict.getR() >= 3) {
            result = rc4Rounds(result, hash, keylen);
        }

        return result;
	}

	/**
	 * Round i, from 1 to 19, builds its key by XORing each of the first length bytes of hash with
	 * i. The single engine is re-keyed each round through setKey.
	 */
	private static byte[] rc4Rounds(byte[] inResult, byte[] hash, int length) {
		Rc4Engine rc4 = new Rc4Engine(hash, length);
        byte[] temp = new byte[length];

        for (int i = 1; i < 20; i++) {
        	for (int x = 0; x < length; x++) {
        		temp[x] = (byte)(hash[x] ^ i);
        	}
            rc4.setKey(temp, length);
            inResult = rc4.process(inResult);
        }
        return inResult;
	}
	
	private static byte[] rc4RoundsReverse(byte[] inResult, byte[] hash, int length) {
		Rc4Engine rc4 = new Rc4Engine(hash, length);
        byte[] temp = new byte[length];

        // The loop runs 20 passes, from 19 down to 0. At i = 0 the XOR leaves the key unchanged.
        for (int i = 19; i >= 0; i--) {
            for (int x = 0; x < length; x++) {
                temp[x] = (byte)(hash[x] ^ i);
            }
            rc4.setKey(temp, length);
            inResult = rc4.process(inResult);
        }
        return inResult;
	}
	
	private static byte[] md5Iterate(byte[] hash, int offset, int length) {
		byte[] result = new byte[length];
        // Only the first length bytes of hash are used, and length must not exceed hash.length.
        System.arraycopy(hash, 0, result, 0, length);
        for (int i = 0; i < 50; i++) {
            result = truncateKey(Cryptographer.md5Hash(result), length);
        }
        return result;
	}

	public static byte[] computeUserPasswordHash() {
		return null;
	}
	
	private static boolean isPasswordInvalid(String password) {
		return false;
	}
	
	private static byte[] padPassword(String password) {
        byte[] result = new byte[32];
        // At most 32 characters are used, each reduced to its low 8 bits. For "abc", bytes 0 to 2
        // are the letters and bytes 3 to 31 come from padding[0..28].
        int passlen = Math.min(32, password.length());

        for (int i = 0; i < passlen; i++) {
            result[i] = (byte)(0xFF & password.charAt(i));
        }

        for (int i = passlen; i < 32; i++) {
            result[i] = padding[i - passlen];
        }
        return result;
    }
	
	/**
	 * This table is shared by padPassword and by the /U computation.
	 */
	static byte[] padding;
	
	/**
	 * Holds the exception texts used throughout this class, each picked by its index.
	 */
	static private final String[] messages;
	
	static {
		String[] m = new String[14];
		for (int i = 0; i < m.length; i++) {
			m[i] = unscramble("");
		}
		messages = m;
		padding = new byte[]{};
	}

	// XORs each character with a repeating five-value key.
	private static String unscramble(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 122; break;
			case 1: key = 6; break;
			case 2: key = 13; break;
			case 3: key = 55; break;
			default: key = 13; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
