package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The operations of a content stream, in order.
 */
@AtalaInternal
public class DisplayList {
	private final List<ContentOperation> operations = new ArrayList<ContentOperation>();

	public void add(ContentOperation operation) {
		operations.add(operation);
	}

	public List<ContentOperation> getOperations() {
		return operations;
	}

	/**
	 * Hands each operation, in order, to a loader.
	 */
	public void rip(GraphicsStateLoader loader) {
		for (ContentOperation operation : operations)
			loader.apply(operation);
	}
}
