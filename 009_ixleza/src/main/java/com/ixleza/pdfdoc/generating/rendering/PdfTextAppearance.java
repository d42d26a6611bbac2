/*
 * Holds the text settings that a default appearance string is built from. Each text-state value
 * has an is...Default test against its starting value, and each colour has a needs... test that is
 * true only when it is non-null. toDAString hands this object to TextAppearanceDaString together
 * with a mapping that turns any font name into the one resource name given, so the caller must
 * already have a local resource name for the font.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.midlevelextensions.TextAppearanceDaString;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * How text is drawn: its font and size, the text state (spacing, scaling, leading, rise,
 * rendering mode), its colours and its matrix. A value left at its default is not written
 * to a default appearance (DA) string.
 */
public class PdfTextAppearance {
	private String fontName;
	private double fontSize;
	private double characterSpacing;
	private double wordSpacing;
	/**
	 * Percent, so 100 means unscaled; isHorizontalScalingDefault compares against this same 100,
	 * and the two must change together.
	 */
	private double horizontalScaling = 100;
	private double leading;
	private double rise;
	/**
	 * FILL is the starting mode and the only one isRenderModeDefault treats as default.
	 */
	private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL;
	private PdfColor strokeColor;
	private PdfColor fillColor;
	private PdfTransform matrix = PdfTransform.identity();

	public PdfTextAppearance(String fontName, double fontSize) {
		this.fontName = fontName;
		this.fontSize = fontSize;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String value) {
		fontName = value;
	}

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double value) {
		fontSize = value;
	}

	public double getCharacterSpacing() {
		return characterSpacing;
	}

	public void setCharacterSpacing(double value) {
		characterSpacing = value;
	}

	/**
	 * This is an exact comparison with 0, so a value computed to a tiny nonzero number such as
	 * 1e-12 counts as set.
	 */
	public boolean isCharacterSpacingDefault() {
		return characterSpacing == 0;
	}

	public double getWordSpacing() {
		return wordSpacing;
	}

	public void setWordSpacing(double value) {
		wordSpacing = value;
	}

	public boolean isWordSpacingDefault() {
		return wordSpacing == 0;
	}

	/**
	 * The horizontal scaling, in percent.
	 */
	public double getHorizontalScaling() {
		return horizontalScaling;
	}

	public void setHorizontalScaling(double value) {
		horizontalScaling = value;
	}

	public boolean isHorizontalScalingDefault() {
		return horizontalScaling == 100;
	}

	public double getLeading() {
		return leading;
	}

	public void setLeading(double value) {
		leading = value;
	}

	public boolean isLeadingDefault() {
		return leading == 0;
	}

	public double getRise() {
		return rise;
	}

	public void setRise(double value) {
		rise = value;
	}

	public boolean isRiseDefault() {
		return rise == 0;
	}

	public PdfTextRenderMode getRenderMode() {
		return renderMode;
	}

	public void setRenderMode(PdfTextRenderMode value) {
		renderMode = value;
	}

	public boolean isRenderModeDefault() {
		return renderMode == PdfTextRenderMode.FILL;
	}

	public PdfColor getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(PdfColor value) {
		strokeColor = value;
	}

	public boolean needsStrokeColor() {
		return strokeColor != null;
	}

	public PdfColor getFillColor() {
		return fillColor;
	}

	public void setFillColor(PdfColor value) {
		fillColor = value;
	}

	public boolean needsFillColor() {
		return fillColor != null;
	}

	public PdfTransform getMatrix() {
		return matrix;
	}

	public void setMatrix(PdfTransform value) {
		matrix = value;
	}

	/**
	 * @param localFontName the resource name of the font
	 * @return the default appearance (DA) string of this appearance
	 */
	public String toDAString(final String localFontName) {
		// The mapping ignores its argument and always returns localFontName, so whatever name it
		// is asked to map, for example "Helvetica", comes out as the given local name, such as
		// "F1".
		return TextAppearanceDaString.toDAString(this, new StringMappingFunc() {
			public String map(String value) {
				return localFontName;
			}
		});
	}
}
