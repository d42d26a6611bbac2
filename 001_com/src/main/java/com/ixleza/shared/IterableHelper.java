package com.ixleza.shared;

import java.util.Iterator;

/**
 * Helpers for iterables.
 */
public final class IterableHelper
{
	private IterableHelper()
	{
	}

	/**
	 * Returns the first item of an iterable, or null when it has none.
	 */
	public static <T> T firstOrNull(Iterable<T> items)
	{
		Iterator<T> it = items.iterator();
		return it.hasNext() ? it.next() : null;
	}
}
