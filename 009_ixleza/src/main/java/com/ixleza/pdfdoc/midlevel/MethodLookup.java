package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds the real name of a public method whose name differs from the one asked for only in case.
 */
@AtalaInternal
public final class MethodLookup {
	private MethodLookup() {
	}

	/**
	 * @return the name of the method of the type that takes the parameters and is named as asked,
	 *         ignoring case; the name asked for when there is none.
	 */
	public static String resolveMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
		for (Method m : type.getMethods()) {
			if (m.getName().equalsIgnoreCase(name) && Arrays.equals(m.getParameterTypes(), parameterTypes))
				return m.getName();
		}
		return name;
	}
}
