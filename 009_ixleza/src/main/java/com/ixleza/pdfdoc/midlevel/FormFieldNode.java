package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A field of the form's field tree that is not a widget: it names and holds its kids.
 */
@AtalaInternal
public class FormFieldNode extends DelayableObject implements ParentObject {
	private String t;
	private ParentObject parent;

	/**
	 * The partial name of the field.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getT() {
		return t;
	}

	public final void setT(String value) {
		t = value;
	}

	@PdfProperty(flags = 5)
	public final ParentObject getParent() {
		return parent;
	}

	public final void setParent(ParentObject value) {
		parent = value;
	}
}
