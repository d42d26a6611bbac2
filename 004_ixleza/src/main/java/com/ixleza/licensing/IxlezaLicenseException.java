package com.ixleza.licensing;

/**
 * Thrown when a product is used without a valid licence.
 */
public class IxlezaLicenseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IxlezaLicenseException(String message) {
        super(message);
    }
}
