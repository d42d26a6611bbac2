package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.List;

/**
 * The CIDFont that a Type0 font descends to: its descriptor, default width and glyph widths.
 */
@AtalaInternal
public class CidFont extends FontEntry {
	private FontDescriptor fontDescriptor;
	private int dw = 1000;
	private List<Object> w;

	@PdfProperty
	public final FontDescriptor getFontDescriptor() {
		return fontDescriptor;
	}

	public final void setFontDescriptor(FontDescriptor value) {
		fontDescriptor = value;
	}

	/**
	 * The width of a glyph that W does not list.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final int getDW() {
		return dw;
	}

	public final void setDW(int value) {
		dw = value;
	}

	/**
	 * The widths of glyphs: a first CID and an array of widths, or a first and a last CID and one width.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final List<Object> getW() {
		return w;
	}

	public final void setW(List<Object> value) {
		w = value;
	}
}
