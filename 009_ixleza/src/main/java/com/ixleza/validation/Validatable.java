package com.ixleza.validation;

/**
 * An object that can check itself and report its problems.
 */
public interface Validatable
{
	/**
	 * @return the context in which this object's problems are repaired
	 */
	RepairContext makeRepairContext(Object context);

	void validate(ProblemList problems, RepairContext repairContext);
}
