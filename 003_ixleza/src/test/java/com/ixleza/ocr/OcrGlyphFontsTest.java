/*
 * Runs BasicOcrGlyphAccessor, BasicFontMapper and BasicFontBuilder against two made-up font
 * records, which are installed as FontFinder's default aggregator before each test and restored
 * after it. The tests follow a glyph's font from its name, through the mapper to a FontFamily and
 * style, and through the builder to a Font that is cached by family, size and style. The
 * aggregator is static state, so the before and after methods must bracket every test, or later
 * tests in the run would see these records instead of the system fonts.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;
import java.util.EnumSet;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Glyph data, font mapping and font building over font records made for the test. */
class OcrGlyphFontsTest {
	/**
	 * A fresh empty set stands for the regular style, and the tests compare it by value, not by
	 * identity.
	 */
	private static final EnumSet<FontStyle> REGULAR = EnumSet.noneOf(FontStyle.class);
	private static final Dpi DPI = new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH);
	private FontAggregator saved;

	@BeforeEach
	void useTestFonts() {
		// The default aggregator is static and shared with other test classes, so it is saved here
		// and put back after each test.
		saved = FontFinder.getDefaultFontAggregator();
		// "Test Sans" is a regular face whose full name matches its family. "Test Serif" exists
		// only as a bold face whose full name differs from the family name.
		FontFinder.setDefaultFontAggregator(() -> List.of(
				new FontInfo("Test Sans", "Test Sans", null, "TestSans", FontSpecies.TRUE_TYPE, "/fonts/sans.ttf"),
				new FontInfo("Test Serif Bold", "Test Serif", null, "TestSerif-Bold", FontSpecies.TRUE_TYPE, "/fonts/serifbd.ttf")));
	}

	@AfterEach
	void restoreFonts() {
		FontFinder.setDefaultFontAggregator(saved);
	}

	@Test
	void o3GlyphDataGivesItsFontThroughTheMapperAndBuilder() throws Exception {
		BasicOcrGlyphAccessor data = new BasicOcrGlyphAccessor('x', "Test Sans", EnumSet.of(FontStyle.BOLD), 12f,
				Color.fromAwtColor(java.awt.Color.RED), 0.5);
		// Constructing the glyph links the data back to it through setGlyph, which the next
		// assertion checks.
		OcrGlyph glyph = new OcrGlyph(data);
		assertSame(glyph, data.getGlyph());
		assertEquals('x', data.getChar());
		assertEquals(0.5, data.getConfidence());
		assertEquals(255, data.getColor().getR());
		// The four-argument constructor gives a colour with red 0, unlike the explicit red passed
		// to the six-argument one.
		assertEquals(0, new BasicOcrGlyphAccessor("ab", "Test Sans", REGULAR, 9f).getColor().getR());

		BasicFontMapper mapper = new BasicFontMapper();
		// The Font keeps the requested 12-point size and bold style, even though the only Test
		// Sans record is the regular face.
		Font font = data.getFont(DPI, mapper, new BasicFontBuilder());
		assertEquals("Test Sans", font.getFontFamily().getName());
		assertEquals(12f, font.getSize());
		assertEquals(EnumSet.of(FontStyle.BOLD), font.getStyle());
		assertEquals("Test Sans", data.getFontName(mapper));
		// A null mapper or a null builder is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> data.getFont(DPI, null, new BasicFontBuilder()));
		assertThrows(IllegalArgumentException.class, () -> data.getFont(DPI, mapper, null));
	}

	@Test
	void o4MapperKeepsInstalledNamesAndStopsOnTheHiddenFallback() {
		BasicFontMapper mapper = new BasicFontMapper();
		assertEquals("Test Serif", mapper.mapToFontName("Test Serif"));
		// Mapping the same name twice returns the same FontFamily instance, so the mapper reuses
		// the families it has made.
		assertSame(mapper.mapToFontFamily("Test Sans"), mapper.mapToFontFamily("Test Sans"));
		assertEquals(REGULAR, mapper.remapStyle(mapper.mapToFontFamily("Test Sans"), REGULAR));
		// A generic family is named by the Java logical font of its kind, here
		// java.awt.Font.SERIF, and is marked generic.
		FontFamily serif = mapper.mapToFontFamily(GenericFontFamilies.SERIF);
		assertTrue(serif.isGeneric());
		assertEquals(java.awt.Font.SERIF, serif.getName());
		// the fallback name and the fallback family's name are hidden strings, so they are empty:
		// an unknown name maps to "", and an unknown family cannot be made
		assertEquals("", mapper.mapToFontName("No Such Font"));
		// FontFamily's name constructor throws when no record has that family, so an unknown
		// family name ends in IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> mapper.mapToFontFamily("No Such Font"));
	}

	@Test
	void o5BuilderFindsTheFontFileAndReusesAnEqualFont() throws Exception {
		BasicFontBuilder builder = new BasicFontBuilder();
		FontFamily sans = new FontFamily("Test Sans");
		Font font = builder.buildFont(sans, 10f, REGULAR);
		// Families are equal by generic flag and name, and the style sets are equal by value, so
		// this request hits the builder's cache and returns the same Font.
		assertSame(font, builder.buildFont(new FontFamily("Test Sans"), 10f, EnumSet.noneOf(FontStyle.class)));
		assertNotSame(font, builder.buildFont(sans, 11f, REGULAR));
		// A size of 0 is raised to 1; this third distinct key (sizes 10, 11 and 1) brings the
		// cache to three fonts.
		assertEquals(1f, builder.buildFont(sans, 0f, REGULAR).getSize());
		assertEquals(3, builder.getFonts().length);
		// clear empties the cache, so the same key then builds a new Font.
		builder.clear();
		assertNotSame(font, builder.buildFont(sans, 10f, REGULAR));
	}

	@Test
	void builderFailsWithoutAFontFileOrForAGenericFamily() {
		BasicFontBuilder builder = new BasicFontBuilder();
		// "Test Serif" has only a bold face, and the bold name variants are hidden (empty)
		assertThrows(OcrException.class, () -> builder.buildFont(new FontFamily("Test Serif"), 10f, EnumSet.of(FontStyle.BOLD)));
		// A generic family names a logical font that has no file, so building it fails too.
		assertThrows(OcrException.class, () -> builder.buildFont(new FontFamily(GenericFontFamilies.MONOSPACE), 10f, REGULAR));
		// Failed builds leave nothing in the cache.
		assertEquals(0, builder.getFonts().length);
	}
}
