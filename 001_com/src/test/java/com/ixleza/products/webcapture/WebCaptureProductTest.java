/*
 * Runs the same refusal checks as the imaging product test against WebCaptureProduct, with nothing
 * installing a license first, and also expects isVrsLicensed to report false.
 */
package com.ixleza.products.webcapture;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.ProductToken;
import org.junit.jupiter.api.Test;

class WebCaptureProductTest
{
	@Test
	void refusesWithoutALicense()
	{
		ProductToken token = new ProductToken();
		assertThrows(IxlezaLicenseException.class, WebCaptureProduct::checkLicense);
		assertFalse(WebCaptureProduct.isLicensed());
		assertFalse(WebCaptureProduct.isVrsLicensed());
		// Any RuntimeException is accepted for both metadata calls.
		assertThrows(RuntimeException.class, () -> WebCaptureProduct.setMetadata(token, "key", "value"));
		assertThrows(RuntimeException.class, () -> WebCaptureProduct.getMetadata(token, "key"));
	}
}
