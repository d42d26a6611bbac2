package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the getter of an entry whose values a conforming document restricts; the class's
 * static method "restricted" + the entry's name gives the values allowed.
 */
@AtalaInternal
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PdfRestricted {
	/**
	 * How the entry is restricted: a sum of the {@link WriteTracker} flags.
	 */
	int flags() default 0;
}
