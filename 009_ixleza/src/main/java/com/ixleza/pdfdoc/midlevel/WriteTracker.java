package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The state of one dictionary entry while it is read or written: the flags of its
 * {@link PdfProperty}, its element type and the PDF version that introduced it.
 */
@AtalaInternal
public class WriteTracker {
	/** The value is written as an indirect object and referenced. */
	public static final int INDIRECT = 1;
	/** The owner reads and writes the entry itself (initializeProperty, writeCustomProperty). */
	public static final int CUSTOM = 2;
	/** The entry is left out when it holds no value or its default value. */
	public static final int OPTIONAL = 4;
	/** A string or enum value is a name. */
	public static final int NAME = 8;
	/** An enum value NONE stands for no value: an optional entry that holds it is left out. */
	public static final int NONE_IS_EMPTY = 16;
	/** An enum value is a number, a set of flags a bit field. */
	public static final int INTEGER = 512;

	private int flags;
	private Class<?> elementClass = Object.class;
	private double version = 1.0;

	public WriteTracker() {
	}

	public WriteTracker(WriteTracker other) {
		flags = other.flags;
		elementClass = other.elementClass;
		version = other.version;
	}

	WriteTracker(PdfProperty property) {
		if (property != null) {
			flags = property.flags();
			elementClass = property.elementClass();
			version = property.version();
		}
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	final boolean has(int flag) {
		return (flags & flag) != 0;
	}

	final Class<?> getElementClass() {
		return elementClass;
	}

	final double getVersion() {
		return version;
	}
}
