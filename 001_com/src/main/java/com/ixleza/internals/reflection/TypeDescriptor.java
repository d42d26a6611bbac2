package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

/**
 * The type that a value is expected to have, such as the type of the property it is read into.
 */
@AtalaInternal
public final class TypeDescriptor
{
	private final Class<?> type;

	public TypeDescriptor(Class<?> type)
	{
		this.type = type;
	}

	public Class<?> getType()
	{
		return type;
	}
}
