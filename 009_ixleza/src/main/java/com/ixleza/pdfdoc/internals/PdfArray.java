package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An array value of the mid level, written as a PDF array. Two arrays are the same object
 * only when they are one instance, so each can be referenced on its own.
 */
@AtalaInternal
public class PdfArray implements Iterable<Object> {
	private final ArrayList<Object> items = new ArrayList<Object>();

	public void add(Object item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	public Object get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<Object> iterator() {
		return items.iterator();
	}
}
