/*
 * Checks that ImagingProduct refuses when no license is installed: checkLicense throws
 * IxlezaLicenseException, isLicensed is false, and both metadata calls on a new ProductToken fail.
 */
package com.ixleza.products.imaging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;
import org.junit.jupiter.api.Test;

class ImagingProductTest
{
	@Test
	void refusesWithoutALicense()
	{
		ProductToken token = new ProductToken();
		assertThrows(IxlezaLicenseException.class, ImagingProduct::checkLicense);
		assertFalse(ImagingProduct.isLicensed());
		// Any RuntimeException passes, not only the license exception.
		assertThrows(RuntimeException.class, () -> ImagingProduct.setMetadata(token, "key", "value"));
		assertThrows(RuntimeException.class, () -> ImagingProduct.getMetadata(token, "key"));
	}
}
