package com.ixleza.products.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;
import org.junit.jupiter.api.Test;

class JoltPdfProductTest {
    @Test
    void refusesWithoutALicense() {
        ProductToken token = new ProductToken();
        assertThrows(IxlezaLicenseException.class, JoltPdfProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, () -> JoltPdfProduct.containsFlag("flag"));
        assertFalse(JoltPdfProduct.isLicensed());
        assertThrows(RuntimeException.class, () -> JoltPdfProduct.setMetadata(token, "key", "value"));
        assertThrows(RuntimeException.class, () -> JoltPdfProduct.getMetadata(token, "key"));
    }
}
