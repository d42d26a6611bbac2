package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The outline dictionary of a document (/Outlines): the first and last of its top-level items.
 */
@AtalaInternal
public class PdfOutline extends DelayableObject {
	private PdfOutlineItem first;
	private PdfOutlineItem last;
	private int count;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Outlines";
	}

	@PdfProperty(flags = 5)
	public final PdfOutlineItem getFirst() {
		return first;
	}

	public final void setFirst(PdfOutlineItem value) {
		first = value;
	}

	@PdfProperty(flags = 5)
	public final PdfOutlineItem getLast() {
		return last;
	}

	public final void setLast(PdfOutlineItem value) {
		last = value;
	}

	/**
	 * The number of items open in the outline: the top-level items and the items open under them.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final int getCount() {
		return count;
	}

	public final void setCount(int value) {
		count = value;
	}

	/**
	 * Sets the count of this outline and of each item under it from the items they hold; every item is open.
	 */
	public void calculateCount() {
		count = PdfOutlineItem.countChildren(first);
	}
}
