package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.TextAppearanceDaString;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;

/**
 * The form of a generated document.
 */
public class PdfForm {
	private String defaultAppearance;

	/**
	 * The default appearance (DA) string of the form's text fields, or null for none.
	 */
	public String getDefaultAppearance() {
		return defaultAppearance;
	}

	public void setDefaultAppearance(String value) {
		defaultAppearance = value;
	}

	/**
	 * @return the text appearance that a default appearance (DA) string sets: its font and size,
	 *         or null for no string
	 */
	public static PdfTextAppearance dAStringToAPdfTextAppearance(MidLevelDocument document, ImportResourceInfo importInfo, String da) {
		if (da == null)
			return null;
		TextAppearanceDaString parser = new TextAppearanceDaString(da);
		parser.run(document, document == null ? null : document.getXrefTable());
		GraphicsState state = parser.getGState();
		return state == null ? new PdfTextAppearance(null, 0) : new PdfTextAppearance(state.getFontName(), state.getFontSize());
	}
}
