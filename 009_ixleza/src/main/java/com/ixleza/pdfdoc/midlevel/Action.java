package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An action dictionary; /S tells its kind.
 */
@AtalaInternal
public class Action extends DelayableObject {
	private ActionType s;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Action";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final ActionType getS() {
		return s;
	}

	public final void setS(ActionType s) {
		this.s = s;
	}
}
