package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.SignatureVerifier;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

import java.util.Date;

/**
 * Manages access to JoltOcr product identity
 */
public final class JoltOcrProduct {
    private JoltOcrProduct() { }

    private static JoltOcrIdentity identity;
    private static Object lock;

    /**
     * Gets the JoltOcr instance identity
     * @return JoltOcr identity
     */
    public static Identity getIdentity() {
        synchronized (lock) {
            if (identity == null) {
                identity = new JoltOcrIdentity();
            }

            return identity;
        }
    }

    /**
     * Checks the license for the current product instance.
     *
     * @throws
     *      com.ixleza.licensing.IxlezaLicenseException
     *		if the library signature check fails or the product is not licensed
     */
    public static void checkLicense() {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(strings[0]);
        }
        LicenseValidator.throwIfNotLicensed(identity);
    }

    /**
     * Returns whether the license has the named flag set for it.
     *
     * @param flag name of the flag to check
     *
     * @return true if the flag is set, false otherwise
     *
     * @throws
     *      com.ixleza.licensing.IxlezaLicenseException
     *		if the library signature check fails
     */
    public static boolean containsFlag(String flag) {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(strings[3]);
        }
        return LicenseValidator.containsFlag(identity, flag);
    }

    /**
     * Gets the value of a license flag
     *
     * @param flag name of the flag
     *
     * @return value that the flag is set to
     *
     * @see containsFlag
     *
     * @throws
     *      com.ixleza.licensing.IxlezaLicenseException
     *		if the library signature check fails
     */
    public static String getFlag(String flag) {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            throw new IxlezaLicenseException(strings[4]);
        }
        return LicenseValidator.getFlagValue(identity, flag);
    }

    /**
     * Tests whether this product instance is licensed.
     *
     * @return true if product instance is properly licensed, false if it is not
     * or the library signature check fails
     */
    public static boolean isLicensed() {
        Identity identity = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
            return false;
        }
        return LicenseValidator.isLicensed(identity);
    }

    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String data) {
        synchronized (lock) {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(strings[2]);
            }
            ProductMetadata.setData(token, identity, key, data);
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken token, String key) {
        synchronized (lock) {
            Identity identity = getIdentity();
            if (!LicenseValidator.byPassJarSignCheck() && !SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                throw new RuntimeException(strings[1]);
            }
            return ProductMetadata.getData(token, identity, key);
        }
    }

    /**
     * Return the expiration date for the current license
     * @return expiration date
     */
    public static Date getExpirationDate() {
        return LicenseValidator.getExpirationDate(getIdentity());
    }

    /**
     * Query whether this a demo license
     * @return true if this is a demo license
     */
    public static boolean getIsEvaluation() {
        return LicenseValidator.getIsEvaluation(getIdentity());
    }

	private static final String[] strings;

	static
	{
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
		lock = new Object();
	}

	/** Removes the XOR mask from an embedded string. */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int loop = 0; loop < chars.length; loop++) {
			int mask;
			switch (loop % 5)
			{
			case 0: 
				mask = 8;
				break;
			case 1: 
				mask = 26;
				break;
			case 2: 
				mask = 18;
				break;
			case 3: 
				mask = 49;
				break;
			default: 
				mask = 6;
			}
			chars[loop] = (char)(chars[loop] ^ mask);
		}
		return new String(chars).intern();
	}
}
