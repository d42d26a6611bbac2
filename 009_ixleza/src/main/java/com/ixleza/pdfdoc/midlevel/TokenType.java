package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of tokens that {@link PdfCharClass} reads; see {@link PdfToken}.
 */
@AtalaInternal
public enum TokenType {
	COMMENT,
	STRING,
	HEX_ARRAY,
	L_ANGLE,
	R_ANGLE,
	DICT_BEGIN,
	DICT_END,
	NAME,
	L_BRACKET,
	R_BRACKET,
	L_BRACE,
	R_BRACE,
	NUMBER,
	WORD
}
