package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Gives a writer the output intent of a document's colour space.
 */
@AtalaInternal
public interface OutputIntentProvider {
	OutputIntent provideIntent(ColorSpaceType colorSpace);
}
