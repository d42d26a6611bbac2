package com.ixleza.validation;

/**
 * A problem of an object, with the context it was found in and the mechanism that repairs it.
 */
public class Problem<S, C> extends BaseProblem
{
	private final S source;
	private final C context;
	private final ReparationMechanism<S, C> mechanism;

	public Problem(S source, String name, String description, Object consequences, C context,
			ReparationMechanism<S, C> mechanism)
	{
		super(name, description, consequences);
		this.source = source;
		this.context = context;
		this.mechanism = mechanism;
	}

	public final S getSource()
	{
		return source;
	}

	public final C getContext()
	{
		return context;
	}

	/**
	 * Runs the mechanism on this problem.
	 */
	public void repair()
	{
		mechanism.task(this, context);
	}
}
