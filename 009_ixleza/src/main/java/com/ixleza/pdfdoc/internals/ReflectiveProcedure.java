/*
 * Calls a public method of the target, found by name and one parameter type. The method is looked
 * up on the target's class at the first invoke and cached for later calls. A failed lookup or
 * access becomes a PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A call of a named one-argument method of a target object, bound when it is first invoked.
 */
@AtalaInternal
public class ReflectiveProcedure {
	private final Object target;
	private final String methodName;
	private final Class<?> paramType;
	private Method method;

	public ReflectiveProcedure(Object target, String methodName, Class<?> paramType) {
		this.target = target;
		this.methodName = methodName;
		this.paramType = paramType;
	}

	public void invoke(Object argument) {
		try {
			if (method == null)
				method = target.getClass().getMethod(methodName, paramType);
			method.invoke(target, argument);
		} catch (NoSuchMethodException e) {
			throw new PdfException("No method " + methodName + " in " + target.getClass().getName());
		} catch (IllegalAccessException e) {
			throw new PdfException(e.getMessage());
		} catch (InvocationTargetException e) {
			// A RuntimeException thrown by the called method passes through unchanged. Any other
			// cause, including an Error, is wrapped in a PdfException with its message.
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new PdfException(e.getCause().getMessage());
		}
	}
}
