package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A handle to an indirect object of a file, loaded only when it is asked for.
 */
@AtalaInternal
public class ObjectProxy extends PageReference {
	private final MidLevelDocument document;
	private final XrefEntry entry;

	public ObjectProxy(MidLevelDocument document, XrefEntry entry) {
		this.document = document;
		this.entry = entry;
	}

	@Override
	public XrefEntry getXrefEntry() {
		return entry;
	}

	@Override
	public Object getPage() {
		return document.getObject(entry.getID(), entry.getGeneration(), DelayableObject.class);
	}
}
