package com.ixleza.products;

/**
 * The identity of a licensed product: the name a licence is looked up by and
 * the assembly a licence must name.
 */
public abstract class Identity
{
	private final String name;
	private final String assembly;

	protected Identity(String name, String assembly, int[] version)
	{
		this.name = name;
		this.assembly = assembly;
	}

	public String getName()
	{
		return name;
	}

	public String getAssembly()
	{
		return assembly;
	}
}
