/*
 * Exercises OcrDocument over pages built from BasicOcrGlyphAccessor glyphs. One test joins the
 * text of two pages, with and without line-ending normalisation, and resolves each glyph's font
 * through the basic mapper and builder against the installed system fonts. The others cover the
 * per-key document info kept under the DOCUMENT_INFO metadata map, including failure once that map
 * is gone.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixleza.fonts.FontInfo;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;
import java.util.EnumSet;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class OcrDocumentTest {
	/**
	 * Every glyph of the page carries one text piece in the same font, regular style and size 10,
	 * so the page text is the pieces joined in order.
	 */
	private static OcrPage page(String fontName, String... texts) {
		OcrPage page = new OcrPage();
		for (String text : texts)
			page.getGlyphs().add(new OcrGlyph(new BasicOcrGlyphAccessor(text, fontName, EnumSet.noneOf(FontStyle.class), 10f)));
		return page;
	}

	@Test
	void o2TwoPagesGiveTheirTextAndTheirGlyphFontsFromTheInstalledFonts() throws Exception {
		String family = null;
		for (FontInfo font : FontFinder.getDefaultFontAggregator().fonts())
			if (family == null && font.getFullName().equals(font.getFamily()))
				family = font.getFamily();
		// Without such a face the test is skipped rather than failed, because it depends on the
		// fonts installed on the machine.
		assumeTrue(family != null, "no regular face installed in the system font folders");

		OcrDocument doc = new OcrDocument();
		doc.getPages().add(page(family, "He", "llo", "\n", "world", "\r\n"));
		doc.getPages().add(page(family, "Page", "\r", "two"));
		// Page texts are joined with no separator between pages: page one ends with "\r\n" and
		// page two begins with "Page", giving "world\r\nPage".
		assertEquals("Hello\nworld\r\nPage\rtwo", doc.getTextString(false));
		// The regex tries "\r\n" before "\r" and "\n", so a CRLF pair becomes one space rather
		// than two, and each lone "\r" or "\n" becomes one space.
		assertEquals("Hello world Page two", doc.getTextString(true));

		BasicFontMapper mapper = new BasicFontMapper();
		BasicFontBuilder builder = new BasicFontBuilder();
		Dpi dpi = new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH);
		for (OcrPage page : doc.getPages())
			for (OcrGlyph glyph : page.getGlyphs()) {
				Font font = ((BasicOcrGlyphAccessor) glyph.getAccessor()).getFont(dpi, mapper, builder);
				assertEquals(family, font.getFontFamily().getName());
			}
		// Every glyph asks for the same family, style and size, so the builder reuses one Font and
		// holds exactly one.
		assertEquals(1, builder.getFonts().length);
	}

	@Test
	void documentInfoIsKeptPerKeyAndANullValueRemovesIt() throws Exception {
		DateTime before = DateTime.now();
		OcrDocument doc = new OcrDocument();
		// The creation date is set when the document is made, so it cannot be earlier than a time
		// taken just before construction.
		assertFalse(doc.getCreationDate().isBefore(before));
		assertEquals("", doc.getTextString(true));
		doc.setTitle("Scan");
		doc.setKeywords("a b");
		assertEquals("Scan", doc.getTitle());
		assertEquals("a b", doc.getKeywords());
		assertNull(doc.getAuthor());
		// Setting null removes the key from the document-info map instead of storing a null value.
		doc.setTitle(null);
		assertFalse(doc.getMetadata().get(OcrDocumentMetadataKey.DOCUMENT_INFO).containsKey(OcrDocumentInfoKey.TITLE));
	}

	@Test
	void documentInfoFailsWhenItsMetadataIsGone() throws Exception {
		OcrDocument doc = new OcrDocument();
		// Clearing the metadata removes the DOCUMENT_INFO map itself, so both reading and writing
		// document info then fail with OcrException.
		doc.getMetadata().clear();
		// the messages are hidden strings, so they are empty
		assertEquals("", assertThrows(OcrException.class, doc::getTitle).getMessage());
		assertThrows(OcrException.class, () -> doc.setSubject("s"));
	}
}
