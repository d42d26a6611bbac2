/*
 * Records a validation problem whose source is a PdfArray. The constructor hands source, name,
 * description, consequences, context and repair mechanism to Problem unchanged. The mechanism must
 * be one that repairs PdfArray sources.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A damaged element of an array.
 */
@AtalaInternal
public class ArrayProblem extends Problem<PdfArray, RepairContext> {
	public ArrayProblem(PdfArray source, String name, String description, Object consequences, RepairContext context,
			ReparationMechanism<PdfArray, RepairContext> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
