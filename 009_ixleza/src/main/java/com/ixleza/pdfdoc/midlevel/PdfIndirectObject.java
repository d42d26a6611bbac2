package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An indirect object of a PDF file: the definition "id gen obj ... endobj", which holds
 * its object, or the reference "id gen R", which holds none until it is loaded.
 */
@AtalaInternal
public class PdfIndirectObject extends PdfObject {
	private final int id;
	private final int generation;
	private PdfObject object;

	public PdfIndirectObject(int id, int generation) {
		this.id = id;
		this.generation = generation;
	}

	public final int getId() {
		return id;
	}

	public final int getGeneration() {
		return generation;
	}

	/**
	 * @param document the document that loads the object of a reference; may be null
	 * @return the object held, or the object that the document loads for this reference
	 */
	public final PdfObject getObject(MidLevelDocument document) {
		if (object == null && document != null)
			return document.getObject(id, generation);
		return object;
	}

	public final void setObject(PdfObject object) {
		this.object = object;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.OBJECT_DEF;
	}

	@Override
	public String toString() {
		return id + " " + generation + (object == null ? " R" : " obj");
	}
}
