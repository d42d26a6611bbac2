package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The line cap styles of a content stream (J), in the order of their numbers.
 */
@AtalaInternal
public enum MLLineCapStyle {
	BUTT, ROUND, SQUARE
}
