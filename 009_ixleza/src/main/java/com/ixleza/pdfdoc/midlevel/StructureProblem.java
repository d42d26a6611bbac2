package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a document's structure, such as its cross-reference table or the lengths of its streams.
 */
@AtalaInternal
public class StructureProblem extends Problem<MidLevelDocument, RepairSession> {
	public StructureProblem(MidLevelDocument source, String name, String description, Object consequences, RepairSession context,
			ReparationMechanism<MidLevelDocument, RepairSession> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
