/*
 * Gives static entry points for licence checks, feature flags and per-token metadata, all tied to
 * one lazily created identity. Unless LicenseValidator.byPassJarSignCheck() returns true, each
 * entry point first runs a signature check on a class before delegating to LicenseValidator or
 * ProductMetadata. One lock object guards the cached identity and serialises metadata reads and
 * writes.
 */
package com.ixleza.products.office;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.SignatureVerifier;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public class JoltOfficeProduct {
  private JoltOfficeProduct() {
  }

  /**
   * The metadata methods call getIdentity while already holding this monitor, which works because
   * Java monitors are reentrant.
   */
  private static Object lock = new Object();

  private static JoltOfficeIdentity cachedIdentity;

  public static Identity getIdentity() {
    JoltOfficeIdentity identity;

    synchronized (lock) {
      // Only the first call constructs an identity; every later call returns the same cached
      // instance.
      if (cachedIdentity != null)
        identity = cachedIdentity;
      else
        identity = new JoltOfficeIdentity();

      cachedIdentity = identity;
    }

    return identity;
  }

  public static void checkLicense() {
    Identity identity = getIdentity();
    // When the check is not bypassed, an unverified class here ends in an IxlezaLicenseException
    // rather than a false result.
    if (!LicenseValidator.byPassJarSignCheck()) {
      boolean verified = SignatureVerifier.isAtalaSigned(LicenseValidator.class);
      if (!verified)
        throw new IxlezaLicenseException(strings[2]);
    }
    LicenseValidator.throwIfNotLicensed(identity);
  }

  public static boolean containsFlag(String flagName) {
    Identity identity = getIdentity();
    if (!LicenseValidator.byPassJarSignCheck()) {
      boolean verified = SignatureVerifier.isAtalaSigned(LicenseValidator.class);
      if (!verified)
        throw new IxlezaLicenseException(strings[1]);
    }
    return LicenseValidator.containsFlag(identity, flagName);
  }

  public static boolean isLicensed() {
    Identity id = getIdentity();
    if (!LicenseValidator.byPassJarSignCheck()) {
      boolean verified = SignatureVerifier.isAtalaSigned(LicenseValidator.class);
      if (!verified) {
        // Unlike checkLicense and containsFlag, a failed signature check here reports unlicensed
        // instead of throwing.
        return false;
      }
    }
    return LicenseValidator.isLicensed(id);
  }

  @AtalaInternal
  public static void setMetadata(ProductToken obj, String key, String value) {
    synchronized (lock) {
      Identity identity = getIdentity();
      if (!LicenseValidator.byPassJarSignCheck()) {
        // The metadata paths verify ProductMetadata, the class they delegate to, rather than
        // LicenseValidator.
        if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class))
          throw new RuntimeException(strings[0]);
      }
      // Holding the lock through the write keeps it from interleaving with getMetadata calls made
      // through this class.
      ProductMetadata.setData(obj, identity, key, value);
    }
  }

  @AtalaInternal
  public static String getMetadata(ProductToken obj, String key) {
    synchronized (lock) {
      Identity identity = getIdentity();
      if (!LicenseValidator.byPassJarSignCheck()) {
        if (!SignatureVerifier.isAtalaSigned(ProductMetadata.class))
          throw new RuntimeException(strings[3]);
      }
      return ProductMetadata.getData(obj, identity, key);
    }
  }

  private static final String[] strings;

  static {
    // All four messages are decoded once, when the class is initialised, before any method can
    // throw one.
    strings = new String[4];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
  }

  // XORs each character with a five-byte repeating key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      // The key cycles every five characters, for example index 7 gives 7 % 5 = 2 and so key 37.
      switch (index % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 37;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 98;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }
  
}
