package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds the public method of a class that stands for a logical method name.
 */
@AtalaInternal
public final class MethodNameResolver 
{
	private MethodNameResolver()
	{
	}

	/**
	 * Returns the name of the public method of the class that takes the parameter types and matches
	 * the logical name: the method of that exact name, else the one whose name differs only in case.
	 * If none matches, the logical name itself is returned.
	 */
	public static String resolve(String name, Class<?> type, Class<?>[] parameterTypes)
	{
		String found = name;
		for (Method method : type.getMethods())
		{
			if (!Arrays.equals(method.getParameterTypes(), parameterTypes))
				continue;
			if (method.getName().equals(name))
				return name;
			if (method.getName().equalsIgnoreCase(name))
				found = method.getName();
		}
		return found;
	}
}
