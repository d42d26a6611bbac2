package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A simple TrueType font: the widths of the character codes from FirstChar on, and its descriptor.
 */
@AtalaInternal
public class TrueTypeFont extends FontEntry {
	private String baseFont;
	private int firstChar;
	private int lastChar;
	private String encoding;
	private double[] widths;
	private FontDescriptor fontDescriptor;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getSubtype() {
		return "TrueType";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getBaseFont() {
		return baseFont;
	}

	public final void setBaseFont(String value) {
		baseFont = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final int getFirstChar() {
		return firstChar;
	}

	public final void setFirstChar(int value) {
		firstChar = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final int getLastChar() {
		return lastChar;
	}

	public final void setLastChar(int value) {
		lastChar = value;
	}

	@PdfProperty(flags = 12)
	public final String getEncoding() {
		return encoding;
	}

	public final void setEncoding(String value) {
		encoding = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final double[] getWidths() {
		return widths;
	}

	public final void setWidths(double[] value) {
		widths = value;
	}

	@PdfProperty(flags = 5)
	public final FontDescriptor getFontDescriptor() {
		return fontDescriptor;
	}

	public final void setFontDescriptor(FontDescriptor value) {
		fontDescriptor = value;
	}
}
