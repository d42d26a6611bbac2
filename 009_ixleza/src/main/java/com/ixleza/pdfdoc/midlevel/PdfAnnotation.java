package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.awt.geom.Rectangle2D;

/**
 * An annotation dictionary; its kind (/Subtype) is fixed by its class.
 */
@AtalaInternal
public class PdfAnnotation extends DelayableObject {
	private AnnotationSubType annotSubType;
	private Rectangle2D.Float rect = new Rectangle2D.Float();
	private String contents;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Annot";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final AnnotationSubType getSubtype() {
		return annotSubType;
	}

	public final void setAnnotSubType(AnnotationSubType value) {
		annotSubType = value;
	}

	/**
	 * Where the annotation is on its page.
	 */
	@PdfProperty
	public final Rectangle2D.Float getRect() {
		return rect;
	}

	public final void setRect(Rectangle2D.Float value) {
		rect = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getContents() {
		return contents;
	}

	public final void setContents(String value) {
		contents = value;
	}

	/**
	 * @return the object that this annotation belongs to; an annotation of its own belongs to none.
	 */
	public ParentObject loadParent() {
		return null;
	}
}
