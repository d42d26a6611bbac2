package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The justification of a field's text (/Q); written as its ordinal.
 */
@AtalaInternal
public enum Quadding {
	LEFT_JUSTIFIED,
	CENTERED,
	RIGHT_JUSTIFIED
}
