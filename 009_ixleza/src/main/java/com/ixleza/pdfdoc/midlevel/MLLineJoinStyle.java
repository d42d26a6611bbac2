package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The line join styles of a content stream (j), in the order of their numbers.
 */
@AtalaInternal
public enum MLLineJoinStyle {
	MITER, ROUND, BEVEL
}
