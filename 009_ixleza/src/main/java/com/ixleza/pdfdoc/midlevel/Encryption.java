package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The encryption dictionary (/Encrypt) of a security handler: the entries that all handlers share.
 * It is written without encryption.
 */
@AtalaInternal
public abstract class Encryption extends DelayableObject {
	private String filter;
	private int v;

	/**
	 * The name of the security handler.
	 */
	@PdfProperty(flags = WriteTracker.NAME)
	public final String getFilter() {
		return filter;
	}

	public final void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * The algorithm: 1 or 2 for RC4, 4 for crypt filters.
	 */
	@PdfProperty
	public final int getV() {
		return v;
	}

	public final void setV(int v) {
		this.v = v;
	}

	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
		writer.suspendEncryption();
		try {
			super.toStream(entry, writer);
		} finally {
			writer.resumeEncryption();
		}
	}
}
