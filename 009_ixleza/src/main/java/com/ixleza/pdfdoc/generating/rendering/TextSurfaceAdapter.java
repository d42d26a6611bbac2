package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;

import java.nio.charset.StandardCharsets;

/**
 * Writes text into the content of a page renderer: in a font of the document's resources, whose
 * use of each character it records.
 */
public class TextSurfaceAdapter {
	private final ResourceBackedPageRenderer renderer;

	public TextSurfaceAdapter(ResourceBackedPageRenderer renderer) {
		this.renderer = renderer;
	}

	/**
	 * @return whether the text has a character that a single byte does not encode.
	 */
	public boolean textIsUnicode(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0xFF)
				return true;
		}
		return false;
	}

	/**
	 * Writes a line of text with its baseline starting at (x, y).
	 */
	public void drawText(String globalFontName, double fontSize, double x, double y, String text, PdfColor color) {
		renderer.applyFillColorToGraphics(color);
		String localName = renderer.reportGlobalCharactersUsed(globalFontName, text);
		renderer.getGState().setLocalFontName(localName);
		renderer.getGraphics().beginText();
		renderer.getGraphics().setFont(localName, fontSize);
		renderer.getGraphics().moveText(x, y);
		renderer.getGraphics().showText(text.getBytes(StandardCharsets.ISO_8859_1));
		renderer.getGraphics().endText();
	}
}
