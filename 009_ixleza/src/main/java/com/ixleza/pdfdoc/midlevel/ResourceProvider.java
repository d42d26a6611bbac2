package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Something that has a resource dictionary: a page, a form XObject.
 */
@AtalaInternal
public interface ResourceProvider {
	ResourceDictionary getResources();
}
