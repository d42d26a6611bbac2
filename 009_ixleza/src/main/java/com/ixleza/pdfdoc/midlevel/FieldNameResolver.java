package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Field;

/**
 * Finds the public field of a record class that stands for a logical field name.
 */
@AtalaInternal
public final class FieldNameResolver 
{
	private FieldNameResolver()
	{
	}

	/**
	 * Returns the name of the public field of the class that matches the logical name:
	 * the field of that exact name, else the one whose name differs only in case.
	 * If none matches, the logical name itself is returned.
	 */
	public static String resolve(Class<?> type, String name)
	{
		String found = name;
		for (Field field : type.getFields())
		{
			if (field.getName().equals(name))
				return name;
			if (field.getName().equalsIgnoreCase(name))
				found = field.getName();
		}
		return found;
	}
}
