package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.midlevel.TrueTypeFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;

/**
 * The font dictionaries that a font's metrics were read from.
 */
public class PdfFontHolder {
	private Type0Font type0Font;
	private TrueTypeFont ttFont;

	public final void setType0Font(Type0Font value) {
		type0Font = value;
	}

	public final void setTTFont(TrueTypeFont value) {
		ttFont = value;
	}
}
