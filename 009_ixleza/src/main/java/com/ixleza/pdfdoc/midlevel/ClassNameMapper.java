package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.Locale;

/**
 * Maps the name of a .NET type, as .NET XMP names it, to the name of the Java class that
 * stands for it: the namespace becomes the lower-case package under "com", the type name stays.
 */
@AtalaInternal
public final class ClassNameMapper
{
	private ClassNameMapper()
	{
	}

	public static String toJavaClassName(String typeName)
	{
		int dot = typeName.lastIndexOf('.');
		if (dot < 0)
			return typeName;
		return "com." + typeName.substring(0, dot).toLowerCase(Locale.ROOT) + typeName.substring(dot);
	}
}
