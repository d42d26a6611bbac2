package com.ixleza.pdfdoc.generating.importing;

import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.ResourceDictionary;

/**
 * Where the resources of content taken from an existing PDF come from: its document and the
 * resource dictionary of its page. Generated content has none.
 */
public class ImportResourceInfo {
	private final MidLevelDocument document;
	private final ResourceDictionary resources;

	public ImportResourceInfo(MidLevelDocument document, ResourceDictionary resources) {
		this.document = document;
		this.resources = resources;
	}

	public final MidLevelDocument getDocument() {
		return document;
	}

	public final ResourceDictionary getResources() {
		return resources;
	}
}
