package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A keyword operator that {@link PdfStackInterpreter} executes. A terminal procedure
 * ends the interpreter's run after it has executed.
 */
@AtalaInternal
public abstract class PdfProcedure extends PdfObject {
	private final boolean terminal;

	protected PdfProcedure(boolean terminal) {
		this.terminal = terminal;
	}

	public abstract void execute(PdfStackInterpreter interpreter);

	public final boolean isTerminal() {
		return terminal;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.PROCEDURE;
	}
}
