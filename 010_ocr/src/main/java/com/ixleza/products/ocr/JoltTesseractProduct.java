package com.ixleza.products.ocr;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.SignatureVerifier;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * <p>
 * Provides licensing services to be used by the Ixleza DotNetImaging SDK OCR products.
 * Licensing APIs should be used by customers to look up the licensing status of the individual
 * products or use credits as well as test for product feature availability at runtime.
 * </p>
 * <p>
 * <i>Note: Not all features/flags are checked at runtime. Certain features or flags
 * may not turn on APIs for use as they may be handled at a servlet level or they may not exist yet.</i>
 * </p>
 *
 */
public final class JoltTesseractProduct
{
    private JoltTesseractProduct() {}
    private static Object lock = new Object();
    private static JoltTesseractIdentity cachedIdentity = null;
    
    public static Identity getIdentity() {
	    synchronized (lock) {
	        if (null == cachedIdentity)
	            cachedIdentity = new JoltTesseractIdentity();
	        return cachedIdentity;
	    }
    }
    
	 /**
	  * Decodes an obfuscated string literal.
	  */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int ii=0; ii<chars.length; ii++) {
			int k;
			switch (ii % 5) {
				case 0: k = 86; break;
				case 1: k = 50; break;
				case 2: k = 57; break;
				case 3: k = 40; break;
				default: k = 93; break;
			}
			chars[ii] = (char) (chars[ii] ^ k);
		}
		return new String(chars).intern();
}
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

    /**
     * Allows the user to check to see whether or not the Ixleza product has been
     * licensed and throws an exception if the product or flag is not valid.
     */
	public static void checkLicense()
    {
		@SuppressWarnings("synthetic-access")
		Identity i = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
            if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
            throw new IxlezaLicenseException(strings[0]);
		LicenseValidator.throwIfNotLicensed(i);
    }
    /**
     * Checks to see if a flag is available within the current product.  Flags modify features within products and so this allows third-party
     * developers to tailor their products even more specificaly as they do via the constant flags.
     * @param flag Any string flag that may be assigned to an Ixleza product. For certain flags please use
     * the constant provided.
     * @return True if the flag can is available.
     */
    public static boolean containsFlag(String flag)
    {
		@SuppressWarnings("synthetic-access")
		Identity i = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
            if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
            throw new IxlezaLicenseException(strings[1]);
		return LicenseValidator.containsFlag(i, flag);
    }
    /**
     * Checks if the library is currently in the licensed or unlicensed state.
     * @return True if the engine is licensed.
     */
    public static boolean isLicensed()
    {
		@SuppressWarnings("synthetic-access")
		Identity i = getIdentity();
        if (!LicenseValidator.byPassJarSignCheck())
            if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class))
            	return false;
		return LicenseValidator.isLicensed(i);
    }
    
    /**
     * Sets internal metadata.
     * 
     * Not intended for external use.
     * @category PublicProxy
     */
	@AtalaInternal
	public static void setMetadata(ProductToken productToken, String key, String value)
	{
		synchronized (lock) {
			@SuppressWarnings("synthetic-access")
			Identity identity = getIdentity();
	        if (!LicenseValidator.byPassJarSignCheck())
	            if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) throw new RuntimeException(strings[3]);
	        ProductMetadata.setData(productToken, identity, key, value);
		}
	}

	/**
	 * Gets internal metadata.
	 * 
	 * Not intended for external use.
	 * @category PublicProxy
	 */
	@AtalaInternal
	public static String getMetadata(ProductToken productToken, String key)
	{
		synchronized (lock) {
			@SuppressWarnings("synthetic-access")
			Identity identity = getIdentity();
	        if (!LicenseValidator.byPassJarSignCheck())
	            if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) throw new RuntimeException(strings[2]);
	        return ProductMetadata.getData(productToken, identity, key);
		}
	}
}
