package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the getter of a typed dictionary ({@link DelayableObject}) that holds a dictionary
 * entry; the entry's key is the getter's name without "get".
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfProperty {
	/**
	 * How the entry is read and written: a sum of the {@link WriteTracker} flags.
	 */
	int flags() default 0;

	/**
	 * The PDF version that introduced the entry.
	 */
	double version() default 1.0;

	/**
	 * The element type of a set of flags (an EnumSet) or of a list.
	 */
	Class<?> elementClass() default Object.class;
}
