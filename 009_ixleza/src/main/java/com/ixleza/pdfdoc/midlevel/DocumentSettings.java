package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a {@link PdfDocumentWriter} must make of a document: its PDF version and the rules
 * of a conformance level.
 */
@AtalaInternal
public interface DocumentSettings {
	/** Whether the trailer must hold a file identifier. */
	boolean getEnforceDocumentID();

	double getPdfVersion();

	/** Whether the document's colour space is given as an ICC output intent. */
	boolean getMakeOutputIntentAnICCColorSpace();

	/** Whether the document information is repeated as XMP metadata. */
	boolean getPdfDocumentInformationMustMatchXMP();

	boolean getVisibleFontsMustBeEmbedded();

	/** Whether the colour spaces of a document must agree with one output colour space. */
	boolean getEnforceColorProfileSettings();
}
