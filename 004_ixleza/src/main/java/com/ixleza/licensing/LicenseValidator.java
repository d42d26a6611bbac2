package com.ixleza.licensing;

import com.ixleza.products.Identity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;

/**
 * Answers whether a product is licensed. A licence is the file
 * {@code <product name>.lic} on the class path; it counts only when
 * LicenseVerifier verifies its signature and it names the product's assembly.
 * Any error while reading or verifying it means "not licensed".
 */
public final class LicenseValidator {
    private LicenseValidator() {
    }

    /** The jar signature check is never skipped. */
    public static boolean byPassJarSignCheck() {
        return false;
    }

    public static void throwIfNotLicensed(Identity identity) {
        if (!isLicensed(identity)) {
            throw new IxlezaLicenseException("No valid license was found for this product.");
        }
    }

    public static boolean isLicensed(Identity identity) {
        License license = findLicense(identity);
        return license != null && (license.getExpirationDate() == null || license.getExpirationDate().after(new Date()));
    }

    public static boolean containsFlag(Identity identity, String flag) {
        License license = findLicense(identity);
        return license != null && license.Flag.containsKey(flag.toUpperCase());
    }

    public static String getFlagValue(Identity identity, String flag) {
        License license = findLicense(identity);
        return license == null ? null : license.Flag.get(flag.toUpperCase());
    }

    public static Date getExpirationDate(Identity identity) {
        License license = findLicense(identity);
        return license == null ? null : license.getExpirationDate();
    }

    /** A product without a licence, or with one that expires, runs as an evaluation. */
    public static boolean getIsEvaluation(Identity identity) {
        License license = findLicense(identity);
        return license == null || license.getExpirationDate() != null;
    }

    private static License findLicense(Identity identity) {
        try (InputStream in = LicenseValidator.class.getClassLoader().getResourceAsStream(identity.getName() + ".lic")) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            in.transferTo(text);
            return validate(identity, text.toString("UTF-8"));
        } catch (Exception ex) {
            return null;
        }
    }

    /** The licence in the text when its signature verifies and it names the identity's assembly, else null. */
    static License validate(Identity identity, String licenseXml) {
        try {
            LicenseVerifier verifier = new LicenseVerifier();
            if (!verifier.verifyLicense(licenseXml)) {
                return null;
            }
            License license = verifier.deserializeLicense(licenseXml);
            return license.Assembly.contains(identity.getAssembly()) ? license : null;
        } catch (Exception ex) {
            return null;
        }
    }
}
