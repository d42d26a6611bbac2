package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.midlevel.MidLevelDocument;

/**
 * Where the objects that content of an existing PDF brings along come from: their document.
 */
public class ImportedObjectManager {
	private final MidLevelDocument source;

	public ImportedObjectManager(MidLevelDocument source) {
		this.source = source;
	}

	public final MidLevelDocument getSource() {
		return source;
	}
}
