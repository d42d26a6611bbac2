package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * One entry of a cross-reference table: where an object is (a file offset, or a slot of an
 * object stream) and the object once it is loaded. An entry whose offset is negative has not
 * been written yet.
 */
@AtalaInternal
public class XrefEntry {
	private final int id;
	private final int generation;
	private long offset;
	private boolean isFree;
	private int streamID = -1;
	private int streamIndex;
	private PdfObject obj;

	public XrefEntry(int id, long offset, int generation) {
		this.id = id;
		this.offset = offset;
		this.generation = generation;
	}

	public final int getID() {
		return id;
	}

	public final int getGeneration() {
		return generation;
	}

	public final long getOffset() {
		return offset;
	}

	public final void setOffset(long offset) {
		this.offset = offset;
	}

	public final boolean isUnwritten() {
		return offset < 0;
	}

	public final boolean getIsFree() {
		return isFree;
	}

	public final void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}

	/**
	 * @return the number of the object stream that holds the object, or -1 when it is not compressed
	 */
	public final int getStreamID() {
		return streamID;
	}

	/**
	 * @return the index of the object within its object stream
	 */
	public final int getStreamIndex() {
		return streamIndex;
	}

	final void setStream(int streamID, int streamIndex) {
		this.streamID = streamID;
		this.streamIndex = streamIndex;
	}

	public final PdfObject getObj() {
		return obj;
	}

	public final void setObj(PdfObject obj) {
		this.obj = obj;
	}

	@Override
	public String toString() {
		return id + " " + generation;
	}
}
