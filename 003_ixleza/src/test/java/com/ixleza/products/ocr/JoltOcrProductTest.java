/*
 * Checks the product's behaviour when no valid licence is available. The calls that demand a
 * licence throw IxlezaLicenseException, the metadata calls throw some RuntimeException, and the
 * status queries report no licence, no expiry and evaluation mode.
 */
package com.ixleza.products.ocr;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;
import org.junit.jupiter.api.Test;

class JoltOcrProductTest {
    @Test
    void refusesWithoutALicense() {
        ProductToken token = new ProductToken();
        assertThrows(IxlezaLicenseException.class, JoltOcrProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, () -> JoltOcrProduct.containsFlag("flag"));
        assertThrows(IxlezaLicenseException.class, () -> JoltOcrProduct.getFlag("flag"));
        assertFalse(JoltOcrProduct.isLicensed());
        // RuntimeException is a supertype of IxlezaLicenseException, so these two checks pass on
        // the licence error or on any other unchecked failure.
        assertThrows(RuntimeException.class, () -> JoltOcrProduct.setMetadata(token, "key", "value"));
        assertThrows(RuntimeException.class, () -> JoltOcrProduct.getMetadata(token, "key"));
        assertNull(JoltOcrProduct.getExpirationDate());
        assertTrue(JoltOcrProduct.getIsEvaluation());
    }
}
