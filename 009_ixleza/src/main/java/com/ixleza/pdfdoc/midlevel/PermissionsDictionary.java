package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The catalog's permissions dictionary (/Perms).
 */
@AtalaInternal
public class PermissionsDictionary extends DelayableObject {
	private DelayableObject docMDP;

	/**
	 * The signature dictionary of the document's modification detection and prevention signature.
	 */
	@PdfProperty(flags = 5)
	public final DelayableObject getDocMDP() {
		return docMDP;
	}

	public final void setDocMDP(DelayableObject docMDP) {
		this.docMDP = docMDP;
	}
}
