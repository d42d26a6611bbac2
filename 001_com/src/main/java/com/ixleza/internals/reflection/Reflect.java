package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * Reflection helpers.
 */
@AtalaInternal
public final class Reflect
{
	private Reflect()
	{
	}

	/**
	 * Casts an object to a type when it is an instance of it.
	 *
	 * @param obj the object, may be null
	 * @param clazz the type to cast to
	 * @return the object as the type, or null when it is null or not an instance of the type
	 */
	public static <T> T as(Object obj, Class<T> clazz)
	{
		return clazz.isInstance(obj) ? clazz.cast(obj) : null;
	}
}
