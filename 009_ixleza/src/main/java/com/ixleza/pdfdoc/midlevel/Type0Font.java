package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite (Type0) font: its glyphs come from one descendant CIDFont.
 */
@AtalaInternal
public class Type0Font extends FontEntry {
	private List<CidFont> descendantFonts = new ArrayList<CidFont>();

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getSubtype() {
		return "Type0";
	}

	@PdfProperty(elementClass = CidFont.class)
	public final List<CidFont> getDescendantFonts() {
		return descendantFonts;
	}

	public final void setDescendantFonts(List<CidFont> value) {
		descendantFonts = value;
	}
}
