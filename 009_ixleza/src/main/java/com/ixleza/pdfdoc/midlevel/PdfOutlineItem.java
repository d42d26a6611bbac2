package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An item of a document outline: its title, where it goes, its neighbours and its children.
 */
@AtalaInternal
public class PdfOutlineItem extends DelayableObject {
	private String title;
	private Object parent;
	private PdfOutlineItem prev;
	private PdfOutlineItem next;
	private PdfOutlineItem first;
	private PdfOutlineItem last;
	private int count;
	private ExplicitDestination dest;

	@PdfProperty
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	/**
	 * The outline or the item this item is under.
	 */
	@PdfProperty(flags = WriteTracker.INDIRECT)
	public final Object getParent() {
		return parent;
	}

	public final void setParent(Object value) {
		parent = value;
	}

	@PdfProperty(flags = 5)
	public final PdfOutlineItem getPrev() {
		return prev;
	}

	public final void setPrev(PdfOutlineItem value) {
		prev = value;
	}

	@PdfProperty(flags = 5)
	public final PdfOutlineItem getNext() {
		return next;
	}

	public final void setNext(PdfOutlineItem value) {
		next = value;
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

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final int getCount() {
		return count;
	}

	public final void setCount(int value) {
		count = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final ExplicitDestination getDest() {
		return dest;
	}

	public final void setDest(ExplicitDestination value) {
		dest = value;
	}

	// Counts the items from first on and all open items under them, setting each item's count.
	static int countChildren(PdfOutlineItem first) {
		int total = 0;
		for (PdfOutlineItem item = first; item != null; item = item.next) {
			item.count = countChildren(item.first);
			total += 1 + item.count;
		}
		return total;
	}
}
