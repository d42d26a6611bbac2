/*
 * Checks how FontFinder goes from a family and a style set to a font file. toFontNames lists
 * candidate names from the most specific to the bare family name, findFont tries them against the
 * aggregator's records and gives the file of the first match, and getFontFilename looks up one
 * full name. The first test uses the system fonts and is skipped when no regular face is
 * installed; the second swaps in a one-record aggregator and restores it in finally.
 */
package com.ixleza.ocr.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontSpecies;
import java.util.EnumSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class FontFinderTest {
	private static final EnumSet<FontStyle> REGULAR = EnumSet.noneOf(FontStyle.class);

	@Test
	void o6FindsTheInstalledFontFileOfAFamily() {
		FontInfo regular = null;
		for (FontInfo font : FontFinder.getDefaultFontAggregator().fonts())
			if (regular == null && font.getFullName().equals(font.getFamily()))
				regular = font;
		assumeTrue(regular != null, "no regular face installed in the system font folders");

		FontFamily family = new FontFamily(regular.getFamily());
		FontFinder finder = FontFinder.getDefaultFontFinder();
		// For the regular style, the only candidate is the family name, and it matches the regular
		// face's full name.
		assertEquals(regular.getPath(), finder.findFont(family, REGULAR));
		// the bold and italic name variants are hidden strings, so a bold face is never found
		// and the regular one is used
		assertEquals(regular.getPath(), finder.findFont(family, EnumSet.of(FontStyle.BOLD)));
	}

	@Test
	void namesGoFromTheMostSpecificToTheFamilyName() {
		FontAggregator saved = FontFinder.getDefaultFontAggregator();
		FontFinder.setDefaultFontAggregator(() -> List.of(new FontInfo("Mono", "Mono", null, null, FontSpecies.TRUE_TYPE, "/m.ttf")));
		try {
			FontFinder finder = FontFinder.getDefaultFontFinder();
			FontFamily mono = new FontFamily("Mono");
			// Bold with italic gives four variants before the family name, italic alone gives two,
			// and no style gives only the family name.
			assertEquals(List.of("Mono  ", "Mono  ", "Mono  ", "Mono  ", "Mono"),
					finder.toFontNames(mono, EnumSet.of(FontStyle.BOLD, FontStyle.ITALIC)));
			assertEquals(List.of("Mono ", "Mono ", "Mono"), finder.toFontNames(mono, EnumSet.of(FontStyle.ITALIC)));
			assertEquals(List.of("Mono"), finder.toFontNames(mono, REGULAR));
			// Lookup is by exact full name, so "Mono Bold" finds nothing and returns null while
			// only "Mono" exists.
			assertNull(FontFinder.getFontFilename(FontFinder.getDefaultFontAggregator(), "Mono Bold"));
			// A generic family is refused with IllegalArgumentException, and so is a null style
			// set.
			assertThrows(IllegalArgumentException.class, () -> finder.findFont(new FontFamily(GenericFontFamilies.SERIF), REGULAR));
			assertThrows(IllegalArgumentException.class, () -> finder.findFont(mono, null));
			// A family can be made only for a name found in the aggregator's records, so "Sans"
			// fails while only "Mono" is present.
			assertThrows(IllegalArgumentException.class, () -> new FontFamily("Sans"));
		} finally {
			// Restoring in finally keeps the test aggregator from leaking into later tests, even
			// when an assertion fails.
			FontFinder.setDefaultFontAggregator(saved);
		}
	}
}
