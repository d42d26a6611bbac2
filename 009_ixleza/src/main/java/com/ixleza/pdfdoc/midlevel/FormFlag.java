package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Flags bits of the submit-form and reset-form actions; the ordinal of a constant is
 * its bit (bit 1 of the PDF reference is ordinal 0).
 */
@AtalaInternal
public enum FormFlag {
	INCLUDE_EXCLUDE,
	INCLUDE_NO_VALUE_FIELDS,
	EXPORT_FORMAT,
	GET_METHOD,
	SUBMIT_COORDINATES,
	XFDF,
	INCLUDE_APPEND_SAVES,
	INCLUDE_ANNOTATIONS,
	SUBMIT_PDF,
	CANONICAL_FORMAT,
	EXCL_NON_USER_ANNOTS,
	EXCL_F_KEY,
	UNUSED_13,
	EMBED_FORM
}
