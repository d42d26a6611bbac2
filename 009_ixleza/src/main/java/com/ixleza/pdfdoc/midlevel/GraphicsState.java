package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The graphics state of a content stream reader: the text state, the colours and the
 * transformation matrix.
 */
@AtalaInternal
public class GraphicsState implements Cloneable {
	String fontName;
	double fontSize;
	double charSpacing;
	double wordSpacing;
	double horizontalScaling = 100;
	double leading;
	double rise;
	TextRenderingMode renderMode = TextRenderingMode.FILL;
	double[] fillColor = { 0 };
	double[] strokeColor = { 0 };
	double[] matrix = { 1, 0, 0, 1, 0, 0 };

	public String getFontName() {
		return fontName;
	}

	public double getFontSize() {
		return fontSize;
	}

	public double getCharSpacing() {
		return charSpacing;
	}

	public double getWordSpacing() {
		return wordSpacing;
	}

	public double getHorizontalScaling() {
		return horizontalScaling;
	}

	public double getLeading() {
		return leading;
	}

	public double getRise() {
		return rise;
	}

	public TextRenderingMode getRenderMode() {
		return renderMode;
	}

	/**
	 * @return the components of the fill colour: 1 for gray, 3 for RGB, 4 for CMYK.
	 */
	public double[] getFillColor() {
		return fillColor;
	}

	public double[] getStrokeColor() {
		return strokeColor;
	}

	public double[] getMatrix() {
		return matrix;
	}

	@Override
	public GraphicsState clone() {
		try {
			GraphicsState copy = (GraphicsState) super.clone();
			copy.matrix = matrix.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
