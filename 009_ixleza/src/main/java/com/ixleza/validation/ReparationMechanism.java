package com.ixleza.validation;

/**
 * Repairs the problems of one kind.
 *
 * @param <S> the type of the object that has the problem
 * @param <C> the type of the repair context
 */
public abstract class ReparationMechanism<S, C>
{
	public abstract void task(Problem<S, C> problem, C context);
}
