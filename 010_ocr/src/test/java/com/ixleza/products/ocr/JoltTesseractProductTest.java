package com.ixleza.products.ocr;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;
import org.junit.jupiter.api.Test;

class JoltTesseractProductTest {
    @Test
    void refusesWithoutALicense() {
        ProductToken token = new ProductToken();
        assertThrows(IxlezaLicenseException.class, JoltTesseractProduct::checkLicense);
        assertThrows(IxlezaLicenseException.class, () -> JoltTesseractProduct.containsFlag("flag"));
        assertFalse(JoltTesseractProduct.isLicensed());
        assertThrows(RuntimeException.class, () -> JoltTesseractProduct.setMetadata(token, "key", "value"));
        assertThrows(RuntimeException.class, () -> JoltTesseractProduct.getMetadata(token, "key"));
    }
}
