package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The points of writing at which {@link CloneServices} runs its tasks.
 */
@AtalaInternal
public enum CloneEvent {
	/** The catalog and what it holds have been written. */
	CATALOG_COMPLETE,
	/** The end of the file has been written. */
	END_EOF
}
