package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a writer does when an entry needs a newer PDF version than the document's.
 */
@AtalaInternal
public enum VersionMismatchAction {
	/** Throws an IllegalArgumentException. */
	THROW,
	/** Writes the entry anyway. */
	IGNORE,
	/** Raises the document's version and rewrites its header. */
	REWRITE
}
