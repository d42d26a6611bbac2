/*
 * Checks that licensing refuses everything in a test setup: LicenseVerifier cannot be built,
 * validate returns null for well-formed and malformed license text, a license file written next to
 * the test classes licenses nothing, and the classes fail the jar signature check. PRODUCT is an
 * anonymous Identity whose name is used for the license file name and whose second argument
 * matches the Assembly element of LICENSE.
 */
package com.ixleza.licensing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.products.Identity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class LicenseValidatorTest {
    private static final Identity PRODUCT = new Identity("LicenseValidatorTestProduct", "Test.Assembly", new int[0]) {
    };

    /**
     * A complete license document with a flag, a far expiration date and a Signature element; the
     * tests expect it never to verify.
     */
    private static final String LICENSE = "<License>"
            + "<Assembly>Test.Assembly</Assembly><Name>Tester</Name><Flag name=\"pdf\">1</Flag>"
            + "<ExpirationDate>2099-01-01</ExpirationDate><Signature>AAAA</Signature>"
            + "</License>";

    @Test
    void verifierStopsAtItsHiddenKey() {
        // the class loads (its string tables decode), and the empty hidden key refuses to make a key
        assertThrows(NumberFormatException.class, LicenseVerifier::new);
    }

    @Test
    void refusesALicenseTextThatNoHiddenKeyVerifies() {
        assertNull(LicenseValidator.validate(PRODUCT, LICENSE));
        assertNull(LicenseValidator.validate(PRODUCT, "not xml"));
    }

    @Test
    void refusesALicenseFileOnTheClassPath() throws Exception {
        // Finds the directory the test classes were loaded from, so the file lands on the class
        // path; this assumes the classes come from a directory and not a jar.
        Path classes = Paths.get(LicenseValidatorTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path file = classes.resolve(PRODUCT.getName() + ".lic");
        Files.write(file, LICENSE.getBytes(StandardCharsets.UTF_8));
        // The finally block deletes the file even when an assertion fails, so later tests do not
        // find it.
        try {
            assertFalse(LicenseValidator.isLicensed(PRODUCT));
            assertThrows(IxlezaLicenseException.class, () -> LicenseValidator.throwIfNotLicensed(PRODUCT));
            assertFalse(LicenseValidator.containsFlag(PRODUCT, "pdf"));
            assertNull(LicenseValidator.getFlagValue(PRODUCT, "pdf"));
            assertNull(LicenseValidator.getExpirationDate(PRODUCT));
            // An unlicensed product reports itself as an evaluation, while every flag, value and
            // date query comes back empty.
            assertTrue(LicenseValidator.getIsEvaluation(PRODUCT));
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void unsignedClassesFailTheSignatureCheck() {
        // The test build is not signed, so the signature check fails and no bypass is reported.
        assertFalse(SignatureVerifier.isAtalaSigned(LicenseValidator.class));
        assertFalse(LicenseValidator.byPassJarSignCheck());
    }
}
