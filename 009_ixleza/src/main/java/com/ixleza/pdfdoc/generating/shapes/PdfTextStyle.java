/*
 * Holds the font name, size and colour of text, none of which change after construction. The copy
 * constructor takes the other style's three values, so the copy refers to the same colour object.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;

/**
 * The font, size and colour that text is drawn in.
 */
public class PdfTextStyle {
	private final String fontName;
	private final double fontSize;
	private final PdfColor color;

	public PdfTextStyle(String fontName, double fontSize, PdfColor color) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.color = color;
	}

	public PdfTextStyle(PdfTextStyle other) {
		this(other.fontName, other.fontSize, other.color);
	}

	public final String getFontName() {
		return fontName;
	}

	public final double getFontSize() {
		return fontSize;
	}

	public final PdfColor getColor() {
		return color;
	}
}
