package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A resource of a page or form: a font, an image, a colour space...
 */
@AtalaInternal
public abstract class PdfResource extends DelayableObject {
	/**
	 * The categories of a resource dictionary, each written as its key.
	 */
	public enum ResourceType {
		EXT_G_STATE("ExtGState"),
		COLOR_SPACE("ColorSpace"),
		PATTERN("Pattern"),
		SHADING("Shading"),
		X_OBJECT("XObject"),
		FONT("Font"),
		PROPERTIES("Properties");

		private final String key;

		ResourceType(String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return key;
		}
	}
}
