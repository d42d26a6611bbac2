package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The catalog's names dictionary (/Names).
 */
@AtalaInternal
public class NameDictionary extends DelayableObject {
	private DestinationNameTree dests;

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final DestinationNameTree getDests() {
		return dests;
	}

	public final void setDests(DestinationNameTree dests) {
		this.dests = dests;
	}
}
