/*
 * Reports a dictionary entry whose value has the wrong type as a validation problem on that
 * dictionary; it adds nothing of its own and passes every argument unchanged to Problem.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A dictionary entry whose value has the wrong type.
 */
@AtalaInternal
public class PropertyTypeProblem extends Problem<PdfDictionary, RepairContext> {
	public PropertyTypeProblem(PdfDictionary source, String name, String description, Object consequences, RepairContext context,
			ReparationMechanism<PdfDictionary, RepairContext> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
