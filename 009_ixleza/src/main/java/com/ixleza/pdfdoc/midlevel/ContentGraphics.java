package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a {@link ContentStreamInterpreter} made of a content stream.
 */
@AtalaInternal
public class ContentGraphics {
	private final DisplayList displayList = new DisplayList();

	public DisplayList getDisplayList() {
		return displayList;
	}
}
