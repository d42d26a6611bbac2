package com.ixleza.validation;

/**
 * A problem that validation found: its name, what it is, and what repairing it costs.
 */
public abstract class BaseProblem
{
	private final String name;
	private final String description;
	private final Object consequences;

	protected BaseProblem(String name, String description, Object consequences)
	{
		this.name = name;
		this.description = description;
		this.consequences = consequences;
	}

	public final String getName()
	{
		return name;
	}

	public final String getDescription()
	{
		return description;
	}

	/**
	 * @return what a repair of the problem gives up, such as a PdfRepairConsequences.
	 */
	public final Object getConsequences()
	{
		return consequences;
	}
}
