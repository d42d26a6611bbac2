/*
 * Checks that without a license the office product refuses: checkLicense and containsFlag throw
 * IxlezaLicenseException, isLicensed is false, and reading or writing metadata on a new
 * ProductToken throws a RuntimeException.
 */
package com.ixleza.products.office;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;
import org.junit.jupiter.api.Test;

class JoltOfficeProductTest {
  @Test
  void refusesWithoutALicense() {
    ProductToken token = new ProductToken();
    assertThrows(IxlezaLicenseException.class, JoltOfficeProduct::checkLicense);
    assertThrows(IxlezaLicenseException.class, () -> JoltOfficeProduct.containsFlag("flag"));
    assertFalse(JoltOfficeProduct.isLicensed());
    assertThrows(RuntimeException.class, () -> JoltOfficeProduct.setMetadata(token, "key", "value"));
    assertThrows(RuntimeException.class, () -> JoltOfficeProduct.getMetadata(token, "key"));
  }
}
