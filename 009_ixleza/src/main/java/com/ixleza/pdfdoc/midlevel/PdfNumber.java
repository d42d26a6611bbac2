/*
 * Holds a PDF number as a double plus a flag recording whether it was built from an int, so it can
 * be written back in its original form.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A number object read from a PDF file: an integer or a real.
 */
@AtalaInternal
public class PdfNumber extends PdfObject {
	private final double value;
	private final boolean isInt;

	public PdfNumber(int value) {
		this.value = value;
		this.isInt = true;
	}

	public PdfNumber(double value) {
		this.value = value;
		this.isInt = false;
	}

	public final boolean isInt() {
		return isInt;
	}

	public final int getIValue() {
		// The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
		return (int) value;
	}

	public final double getValue() {
		return value;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.NUMBER;
	}

	@Override
	public String toString() {
		// Integers print without a fraction, for example 5 rather than 5.0.
		return isInt ? Integer.toString((int) value) : Double.toString(value);
	}
}
