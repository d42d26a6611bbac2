/*
 * Guards the barcoding product behind license checks. Each public check first passes a signature
 * step, either by the bypass in LicenseValidator or by verifying the signature of a library class.
 * It then hands the shared product identity to LicenseValidator or ProductMetadata. The identity
 * is built lazily and cached under one static lock, which the metadata methods also hold for their
 * whole body. Failure messages come from a string table filled when the class loads.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.SignatureVerifier;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

/**
 * <p>Provides product wide infrastructure services for the barcoding product.</p>
 * <p/>
 * <p>It contains methods related to licensing.</p>
 */
public final class BarcodingProduct {

    /**
     * Private so the class cannot be instantiated.
     */
    private BarcodingProduct() {
        // Holds static methods only
    }

    /**
     * Cached on the first getIdentity call and only read or written while holding lock.
     */
    private static BarcodingIdentity identity;

    /**
     * Obtain the identity of this product
     */
    public static Identity getIdentity() {
        // Holding lock here means concurrent first calls share one instance instead of each
        // building its own.
        synchronized (lock) {
            if (identity == null) {
                identity = new BarcodingIdentity();
            }
            return identity;
        }
    }

    /**
     * Check the license, throwing an exception if the license is not valid.
     */
    public static void checkLicense() {
        Identity productIdentity = getIdentity();
        // A true result skips the signature check entirely.
        boolean verified = LicenseValidator.byPassJarSignCheck();
        if (!verified) {
            verified = SignatureVerifier.isAtalaSigned(LicenseValidator.class);
            if (!verified) {
                // This path uses slot 2 of the message table.
                String message = strings[2];
                IxlezaLicenseException exception = new IxlezaLicenseException(message);
                throw exception;
            }

        }

        // Reached only after the signature step passes; any license failure is raised from this
        // call.
        LicenseValidator.throwIfNotLicensed(productIdentity);
    }

    /**
     * Check for the presence of a feature flag in the license.
     *
     * @param flag The name of the flag to check.
     * @return True if the flag is present, otherwise false.
     */
    public static boolean containsFlag(String flag) {
        Identity productIdentity = getIdentity();
        boolean verified = LicenseValidator.byPassJarSignCheck();
        if (!verified) {
            verified = SignatureVerifier.isAtalaSigned(LicenseValidator.class);
            if (!verified) {
                // This path uses slot 0 of the message table.
                String message = strings[0];
                IxlezaLicenseException exception = new IxlezaLicenseException(message);
                throw exception;
            }

        }

        return LicenseValidator.containsFlag(productIdentity, flag);
    }

    /**
     * Check to see if this identity is licensed.
     *
     * @return True if the identity is licensed, otherwise false.
     */
    public static boolean isLicensed() {
        Identity productIdentity = getIdentity();
        boolean verified = LicenseValidator.byPassJarSignCheck();

        // The labeled block lets a true bypass result break straight out to the license query.
        signatureCheck:
        {
            if(verified)
                break signatureCheck;

            verified = SignatureVerifier.isAtalaSigned(LicenseValidator.class);

            // Unlike checkLicense and containsFlag, a failed signature check here returns false
            // instead of throwing.
            if (!verified)
                return false;
        }

        return LicenseValidator.isLicensed(productIdentity);
    }

    private static final String[] strings;

    static {
        String str1 = decode("");
        String str2 = decode("");
        String str3 = decode("");
        String str4 = decode("");
        strings = new String[] {str1, str2, str3, str4, };
        // lock is assigned in this same static initializer, so it exists before any static method
        // can run.
        lock = new Object();
    }

    // Strings are stored XOR-encoded with a key repeating every five characters.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Key choice cycles every five chars; for example, index 8 gives 8 % 5 = 3 and key 118.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @AtalaInternal
    public static void setMetadata(ProductToken token, String key, String value) {
        Object monitor = lock;
        // getIdentity synchronizes on this same monitor, and Java monitors are reentrant, so that
        // nested acquisition does not block.
        synchronized (monitor) {
            Identity productIdentity = getIdentity();
            boolean verified = LicenseValidator.byPassJarSignCheck();
            if (!verified) {
                // The metadata methods verify ProductMetadata's class rather than
                // LicenseValidator's and throw a plain RuntimeException, here with message slot 3.
                verified = SignatureVerifier.isAtalaSigned(ProductMetadata.class);
                if (!verified) {
                    RuntimeException exception = new RuntimeException(strings[3]);
                    throw exception;
                }

            }

            ProductMetadata.setData(token, productIdentity, key, value);
            return;
        }
    }

    @AtalaInternal
    public static String getMetadata(ProductToken token, String key) {
        Object monitor = lock;
        synchronized (monitor) {
            Identity productIdentity = getIdentity();
            boolean verified = LicenseValidator.byPassJarSignCheck();
            if (!verified) {
                verified = SignatureVerifier.isAtalaSigned(ProductMetadata.class);
                if (!verified) {
                    // Same check as setMetadata, but the failure message comes from slot 1.
                    RuntimeException exception = new RuntimeException(strings[1]);
                    throw exception;
                }

            }

            return ProductMetadata.getData(token, productIdentity, key);
        }
    }

    /**
     * Single monitor shared by identity creation and both metadata accessors.
     */
    private static final Object lock;

}
