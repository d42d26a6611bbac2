/*
 * A go-to action dictionary: the constructor fixes /S, and /D holds the explicit destination to
 * show.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A go-to action: it shows a destination.
 */
@AtalaInternal
public class DestinationAction extends Action {
	private ExplicitDestination d;

	public DestinationAction() {
		setS(ActionType.GO_TO);
	}

	/**
	 * The annotation makes /D a reflected property, read and written with setD.
	 */
	@PdfProperty
	public final ExplicitDestination getD() {
		return d;
	}

	public final void setD(ExplicitDestination d) {
		this.d = d;
	}
}
