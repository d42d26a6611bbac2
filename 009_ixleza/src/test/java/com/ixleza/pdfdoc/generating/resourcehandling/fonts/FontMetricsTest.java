/*
 * Checks font metrics in PDF glyph space of 1000 units per em. PdfTTFontMetrics is read from a
 * TrueType file built by TinyFont. PdfNonStreamCIDFontMetrics works from a Type0 font with a
 * hand-made CID descendant. PdfFontResourceLoader picks the metrics class for a font it finds in a
 * resource dictionary.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.CidFont;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.ResourceDictionary;
import com.ixleza.pdfdoc.midlevel.TrueTypeFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TinyFont;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class FontMetricsTest {
	@Test
	void d22ReadsTrueTypeMetricsInPdfGlyphSpace() {
		// The TinyFont face uses 2048 units per em, so each metric is scaled by 1000 / 2048; an
		// ascent of 1800 reads as 878.90625.
		PdfTTFontMetrics m = new PdfTTFontMetrics(new ByteArrayImageInputStream(TinyFont.make("Tiny", "Tiny Regular")));
		assertEquals(1800 * 1000 / 2048.0, m.getAscent(), 1e-9);
		assertEquals(-400 * 1000 / 2048.0, m.getDescent(), 1e-9);
		assertEquals(205 * 1000 / 2048.0, m.getLeading(), 1e-9);
		// The italic angle is in degrees and is not scaled.
		assertEquals(-12.0, m.getItalicAngle());
		PdfBounds b = m.getFontBounds();
		assertEquals(-400 * 1000 / 2048.0, b.getBottom(), 1e-9);
		assertEquals(1600 * 1000 / 2048.0, b.getWidth(), 1e-9);
		// A and B through the character map; a character the font does not map takes glyph 0
		assertEquals((1366 + 1400 + 1000) * 10 / 2048.0, m.measureText(10, "ABz").getX(), 1e-9);
	}

	/**
	 * The descriptor gives ascent 900, descent -200 and a box starting at y = -200; the default
	 * width is 500 and W is passed in as given.
	 */
	static CidFont cidFont(List<Object> w) {
		FontDescriptor fd = new FontDescriptor();
		fd.setAscent(900);
		fd.setDescent(-200);
		fd.setFontBBox(new Rectangle2D.Float(-50, -200, 1050, 1100));
		CidFont cid = new CidFont();
		cid.setFontDescriptor(fd);
		cid.setDW(500);
		cid.setW(w);
		return cid;
	}

	@Test
	void cidWidthsComeFromBothFormsOfTheWArray() {
		Type0Font t0 = new Type0Font();
		// CIDs 65-66 from an array, 67-70 from a range, the rest the default width
		t0.setDescendantFonts(Arrays.asList(cidFont(Arrays.<Object>asList(65, new Object[] { 600, 700 }, 67, 70, 800))));
		PdfNonStreamCIDFontMetrics m = new PdfNonStreamCIDFontMetrics(t0);
		// Character codes are taken as CIDs: A=65 is 600, B=66 is 700, C=67 and F=70 are 800, Z=90
		// takes the default 500; 3400 at size 1 gives 3.4.
		assertEquals((600 + 700 + 800 + 800 + 500) / 1000.0, m.measureText(1, "ABCFZ").getX(), 1e-9);
		// the bounds start at the bottom of the bounding box
		assertEquals(-200, m.getFontBounds().getBottom());
		// The top comes out at 900, the box's -200 plus its height of 1100.
		assertEquals(900, m.getFontBounds().getTop());
		t0.setDescendantFonts(Arrays.asList());
		// With no descendant font there is nothing to measure, and the constructor throws.
		assertThrows(PdfException.class, () -> new PdfNonStreamCIDFontMetrics(t0));
	}

	@Test
	void loaderTakesType0FontsAndStopsOnTrueTypeFonts() {
		Type0Font t0 = new Type0Font();
		// A null W array leaves every CID at the default width.
		t0.setDescendantFonts(Arrays.asList(cidFont(null)));
		DelayableObject fonts = new DelayableObject();
		fonts.getExtraEntries().put("F1", t0);
		ResourceDictionary res = new ResourceDictionary();
		res.getExtraEntries().put("Font", fonts);
		// The loader looks F1 up in the Font subdictionary of the resources and builds CID metrics
		// for a Type0 font.
		assertEquals(PdfNonStreamCIDFontMetrics.class, new PdfFontResourceLoader(null, res, "F1").getMetrics().getClass());
		// the CID and TrueType key prefixes are hidden (empty): a TrueType font is found as the CID font and refused
		fonts.getExtraEntries().put("F2", new TrueTypeFont());
		assertThrows(PdfException.class, () -> new PdfFontResourceLoader(null, res, "F2"));
		// A name absent from the Font dictionary, or resources with no Font dictionary at all,
		// throw PdfException.
		assertThrows(PdfException.class, () -> new PdfFontResourceLoader(null, res, "F3"));
		assertThrows(PdfException.class, () -> new PdfFontResourceLoader(null, new ResourceDictionary(), "F1"));
	}
}
