package com.ixleza.products;

import java.lang.annotation.Documented;

/**
 * Marks a type or member that is public for the use of the library's own
 * packages only.
 */
@Documented
public @interface AtalaInternal
{
}
