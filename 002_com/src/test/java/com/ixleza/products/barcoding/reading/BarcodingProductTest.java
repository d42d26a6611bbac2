/*
 * Checks that with no licence loaded, the BarcodingProduct entry points tested here refuse.
 * checkLicense and containsFlag throw the licence exception, isLicensed reports false, and reading
 * or writing metadata through a new ProductToken fails.
 */
package com.ixleza.products.barcoding.reading;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;
import org.junit.jupiter.api.Test;

class BarcodingProductTest {
    @Test
    void refusesWithoutALicense() {
        ProductToken token = new ProductToken();
        assertThrows(IxlezaLicenseException.class, BarcodingProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, () -> BarcodingProduct.containsFlag("flag"));
        assertFalse(BarcodingProduct.isLicensed());
        // The metadata calls are checked only for RuntimeException, so any unchecked failure type
        // passes here.
        assertThrows(RuntimeException.class, () -> BarcodingProduct.setMetadata(token, "key", "value"));
        assertThrows(RuntimeException.class, () -> BarcodingProduct.getMetadata(token, "key"));
    }
}
