/*
 * Describes a bean property by a reflected getter and an optional setter, both found among the
 * class's public methods, inherited ones included. getValue and setValue call them through one
 * invoke helper that turns reflection failures into unchecked exceptions.
 */
package com.ixleza.internals.reflection;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * A bean property of a class: a public getter "getName" (or "isName") with, when the
 * property is writable, a public one-argument setter "setName".
 */
@AtalaInternal
public final class PropertyInfo
{
	private final String name;
	private final Method getter;
	private final Method setter;

	private PropertyInfo(String name, Method getter, Method setter)
	{
		this.name = name;
		this.getter = getter;
		this.setter = setter;
	}

	/**
	 * Finds the property of a class by name.
	 *
	 * @return the property, or null when the class has no getter for it
	 */
	public static PropertyInfo fromName(Class<?> clazz, String name)
	{
		if (clazz == null || name == null || name.length() == 0)
			return null;
		// Only the first letter is upper-cased: "width" looks for getWidth, then isWidth, and a
		// setter setWidth.
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		Method getter = findMethod(clazz, "get" + suffix, 0);
		if (getter == null)
			getter = findMethod(clazz, "is" + suffix, 0);
		if (getter == null)
			return null;
		Method setter = null;
		for (Method m : clazz.getMethods())
		{
			// The setter's one parameter must accept the getter's type; when several qualify, the
			// last one getMethods lists is kept.
			if (m.getName().equals("set" + suffix) && m.getParameterCount() == 1
					&& m.getParameterTypes()[0].isAssignableFrom(getter.getReturnType()))
				setter = m;
		}
		return new PropertyInfo(name, getter, setter);
	}

	private static Method findMethod(Class<?> clazz, String methodName, int parameterCount)
	{
		for (Method m : clazz.getMethods())
		{
			// The first public method of that name and arity with a non-void result is taken.
			if (m.getName().equals(methodName) && m.getParameterCount() == parameterCount
					&& m.getReturnType() != void.class)
				return m;
		}
		return null;
	}

	public String getName()
	{
		return name;
	}

	public Class<?> getPropertyType()
	{
		return getter.getReturnType();
	}

	public Type getGenericType()
	{
		return getter.getGenericReturnType();
	}

	public Method getGetter()
	{
		return getter;
	}

	public boolean canWrite()
	{
		return setter != null;
	}

	public Object getValue(Object target)
	{
		return invoke(getter, target);
	}

	public void setValue(Object target, Object value)
	{
		if (setter == null)
			throw new IllegalStateException("Property " + name + " of " + target.getClass().getName() + " is read-only");
		invoke(setter, target, value);
	}

	private static Object invoke(Method m, Object target, Object... args)
	{
		try
		{
			return m.invoke(target, args);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}
		catch (InvocationTargetException e)
		{
			// Exceptions thrown by the property method itself are unwrapped: runtime ones are
			// rethrown as they are, checked ones wrapped in IllegalStateException with their
			// message.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			throw new IllegalStateException(cause.getMessage(), cause);
		}
	}
}
