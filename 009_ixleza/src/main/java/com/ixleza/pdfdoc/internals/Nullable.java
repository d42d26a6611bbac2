package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

/**
 * A value that may be absent.
 */
@AtalaInternal
public final class Nullable<T> {
	private final T value;

	public Nullable(T value) {
		this.value = value;
	}

	/**
	 * @return the value, or null when it is absent.
	 */
	public T get() {
		return value;
	}
}
