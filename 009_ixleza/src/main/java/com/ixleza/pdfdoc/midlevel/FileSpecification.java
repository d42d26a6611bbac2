package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A file specification dictionary: a file name or URL (/F) in a file system (/FS).
 */
@AtalaInternal
public class FileSpecification extends DelayableObject {
	private String fs;
	private String f;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Filespec";
	}

	@PdfProperty(flags = 12)
	public final String getFS() {
		return fs;
	}

	public final void setFS(String fs) {
		this.fs = fs;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getF() {
		return f;
	}

	public final void setF(String f) {
		this.f = f;
	}
}
