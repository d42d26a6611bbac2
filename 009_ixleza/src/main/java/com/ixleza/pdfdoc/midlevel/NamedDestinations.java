package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The catalog's /Dests dictionary: destinations by name.
 */
@AtalaInternal
public class NamedDestinations extends DelayableObject {
	MidLevelDocument document;
	PdfDictionary source;
	XrefEntry entry;

	@Override
	void initializeFromDictionary(MidLevelDocument document, PdfDictionary dict, XrefEntry entry) {
		this.document = document;
		this.source = dict;
		this.entry = entry;
		super.initializeFromDictionary(document, dict, entry);
	}

	/**
	 * @return the destination of a name, or null when there is none.
	 */
	public ExplicitDestination lookUp(String name) {
		if (source == null || source.get(name) == null)
			return null;
		return new ExplicitDestination(source.get(name), document, entry);
	}
}
