package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The value type of the map of property writers that a typed dictionary hands to
 * {@link DelayableObject#writeCustomProperty} while it writes its entries.
 */
@AtalaInternal
public interface PropertyWriter {
}
