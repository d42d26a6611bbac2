package com.ixleza.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose property is written to and read from the XMP form
 * of an annotation.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AtalaXmpProp {
    /**
     * Format of the property's value in XMP, empty for the default one.
     */
    String format() default "";
}
