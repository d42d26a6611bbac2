/*
 * Gives this product one shared Identity and guards each licensing and metadata call with a
 * signature check. Every public method first fetches the lazily created identity. Then, unless
 * LicenseValidator.byPassJarSignCheck returns true, it asks SignatureVerifier whether
 * LicenseValidator or ProductMetadata is signed. Only after that does it delegate to that class
 * with the identity. The static lock guards lazy creation of the identity and serialises metadata
 * reads and writes, while the licence checks hold it only while fetching the identity.
 */
package com.ixleza.products.pdfdoc;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.SignatureVerifier;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class JoltPdfProduct
{
    /**
     * The static block assigns this monitor, so it exists before any public method can synchronise
     * on it.
     */
    private static Object lock;
    /**
     * Stays null until the first getIdentity call and is then reused for every later call.
     */
    private static JoltPdfIdentity identity;
    /**
     * Messages used by index: 1 by checkLicense, 0 by containsFlag, 3 by setMetadata and 2 by
     * getMetadata.
     */
    private static final String[] strings;
    
    static {
        String[] s_ = new String[4];
        s_[0] = decode("");
        s_[1] = decode("");
        s_[2] = decode("");
        s_[3] = decode("");
        strings = s_;
        JoltPdfProduct.lock = new Object();
    }
    
    // Reverses the XOR obfuscation applied to the embedded strings (5-byte repeating key).
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        for (int n3 = 0; n3 < charArray.length; ++n3) {
            int key;
            switch (n3 % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 112;
                    break;
            }
            charArray[n3] = (char)(charArray[n3] ^ key);
        }
        return new String(charArray).intern();
    }
    
    /**
     * All members are static, so the class is never instantiated.
     */
    private JoltPdfProduct() {
    }
    
    public static Identity getIdentity() {
        // The null test and the assignment run under one lock, so concurrent first callers still
        // share a single instance.
        synchronized (JoltPdfProduct.lock) {
            if (JoltPdfProduct.identity == null) {
                JoltPdfProduct.identity = new JoltPdfIdentity();
            }
            return JoltPdfProduct.identity;
        }
    }
    
    public static void checkLicense() {
        final Identity identity = getIdentity();
        try {
            // When the bypass returns true, the signature step is skipped and only the final
            // licence call runs.
            if (!LicenseValidator.byPassJarSignCheck()) {
                try {
                    // An unsigned LicenseValidator stops here with an IxlezaLicenseException
                    // carrying message 1, before the licence itself is examined.
                    if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                        throw new IxlezaLicenseException(JoltPdfProduct.strings[1]);
                    }
                }
                catch (IxlezaLicenseException cause) {
                    throw cause;
                }
            }
        }
        catch (IxlezaLicenseException cause2) {
            throw cause2;
        }
        // LicenseValidator makes the licence decision for this identity.
        LicenseValidator.throwIfNotLicensed(identity);
    }
    
    public static boolean containsFlag(final String s) {
        final Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck()) {
                try {
                    if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                        // As in checkLicense, a failed signature check throws rather than
                        // answering false.
                        throw new IxlezaLicenseException(JoltPdfProduct.strings[0]);
                    }
                }
                catch (IxlezaLicenseException cause) {
                    throw cause;
                }
            }
        }
        catch (IxlezaLicenseException cause2) {
            throw cause2;
        }
        // The result for flag s comes entirely from LicenseValidator for this identity.
        return LicenseValidator.containsFlag(identity, s);
    }
    
    public static boolean isLicensed() {
        final Identity identity = getIdentity();
        try {
            if (!LicenseValidator.byPassJarSignCheck()) {
                try {
                    if (!SignatureVerifier.isAtalaSigned(LicenseValidator.class)) {
                        // Unlike checkLicense and containsFlag, an unsigned LicenseValidator
                        // yields false instead of an exception.
                        return false;
                    }
                }
                catch (IxlezaLicenseException cause) {
                    throw cause;
                }
            }
        }
        catch (IxlezaLicenseException cause2) {
            throw cause2;
        }
        return LicenseValidator.isLicensed(identity);
    }
    
    @AtalaInternal
    public static void setMetadata(final ProductToken productToken, final String s, final String s2) {
        synchronized (JoltPdfProduct.lock) {
            final Identity identity = getIdentity();
            try {
                if (!LicenseValidator.byPassJarSignCheck()) {
                    try {
                        // The metadata methods verify ProductMetadata rather than
                        // LicenseValidator, and a failure raises a plain RuntimeException.
                        if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                            throw new RuntimeException(JoltPdfProduct.strings[3]);
                        }
                    }
                    catch (IxlezaLicenseException cause) {
                        throw cause;
                    }
                }
            }
            catch (IxlezaLicenseException cause2) {
                throw cause2;
            }
            // The write runs while the lock is still held, so it cannot interleave with
            // getMetadata on this class.
            ProductMetadata.setData(productToken, identity, s, s2);
        }
    }
    
    @AtalaInternal
    public static String getMetadata(final ProductToken productToken, final String s) {
        synchronized (JoltPdfProduct.lock) {
            final Identity identity = getIdentity();
            String s3;
            try {
                if (!LicenseValidator.byPassJarSignCheck()) {
                    try {
                        if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class)) {
                            throw new RuntimeException(JoltPdfProduct.strings[2]);
                        }
                    }
                    catch (IxlezaLicenseException cause) {
                        throw cause;
                    }
                }
                // The read takes place inside the same lock as setMetadata, so it never sees a
                // write that is partly done through this class.
                s3 = ProductMetadata.getData(productToken, identity, s);
            }
            catch (IxlezaLicenseException cause2) {
                throw cause2;
            }
            return s3;
        }
    }
}
