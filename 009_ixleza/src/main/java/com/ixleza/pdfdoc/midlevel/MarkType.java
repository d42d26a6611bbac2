package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of marks that the interpreter pushes for an opening "&lt;&lt;", "[" or "{".
 */
@AtalaInternal
public enum MarkType {
	DICTIONARY,
	ARRAY,
	PROCEDURE
}
