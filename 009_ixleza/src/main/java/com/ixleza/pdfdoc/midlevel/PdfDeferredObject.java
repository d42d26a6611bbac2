package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.ReflectiveProcedure;
import com.ixleza.products.AtalaInternal;

/**
 * A procedure that hands the interpreter to a method of another object.
 */
@AtalaInternal
public class PdfDeferredObject extends PdfProcedure {
	private final ReflectiveProcedure procedure;

	public PdfDeferredObject(ReflectiveProcedure procedure, boolean terminal) {
		super(terminal);
		this.procedure = procedure;
	}

	@Override
	public void execute(PdfStackInterpreter interpreter) {
		procedure.invoke(interpreter);
	}
}
