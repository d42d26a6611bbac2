package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

/**
 * How a destination fits its page into the window; each constant is its PDF name.
 */
@AtalaInternal
public enum FitMode {
	XYZ, Fit, FitH, FitV, FitR, FitB, FitBH, FitBV;

	/**
	 * @return the fit mode of a PDF name.
	 * @throws PdfException for a name that is no fit mode
	 */
	public FitMode valueof(String name) {
		for (FitMode mode : values()) {
			if (mode.name().equals(name))
				return mode;
		}
		throw new PdfException("Unknown fit mode " + name);
	}
}
