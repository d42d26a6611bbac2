package com.ixleza.pdfdoc.repair;

/**
 * A range of a file that a repair had to discard.
 */
public class InvalidRange {
	private final long start;
	private long end;

	public InvalidRange(long start) {
		this.start = start;
		this.end = start;
	}

	public void extendTo(long position) {
		end = Math.max(end, position);
	}

	public long getLength() {
		return end - start;
	}
}
