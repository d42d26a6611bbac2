package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An output intent dictionary; its provider sets its entries (/S, /OutputConditionIdentifier,
 * /DestOutputProfile...).
 */
@AtalaInternal
public class OutputIntent extends DelayableObject {
	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "OutputIntent";
	}
}
