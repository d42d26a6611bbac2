package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The settings of a plain PDF 1.7 document, with no conformance rules beyond a file identifier.
 */
@AtalaInternal
public class DefaultDocumentSettings implements DocumentSettings {
	public boolean getEnforceDocumentID() {
		return true;
	}

	public double getPdfVersion() {
		return 1.7;
	}

	public boolean getMakeOutputIntentAnICCColorSpace() {
		return false;
	}

	public boolean getPdfDocumentInformationMustMatchXMP() {
		return false;
	}

	public boolean getVisibleFontsMustBeEmbedded() {
		return false;
	}

	public boolean getEnforceColorProfileSettings() {
		return false;
	}
}
