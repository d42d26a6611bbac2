/*
 * Turns a global font into a TrueTypeFont, built from the font's metrics, the first time any page
 * needs it. For each local name, it records the characters used in a CharBitSet that is created on
 * first request.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTTFontMetrics;
import com.ixleza.pdfdoc.generating.utilities.CharBitSet;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.TrueTypeFont;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * The fonts that a page or a template uses, each written as a TrueType font of the WinAnsi
 * characters with its font file embedded; the characters used of each are recorded.
 */
public class PdfLocalFontManager extends PdfLocalResourceManager<TrueTypeFont> {
	private final HashMap<String, CharBitSet> glyphUsage = new HashMap<String, CharBitSet>();

	public PdfLocalFontManager(ResourceSource<TrueTypeFont> source) {
		super(source);
	}

	/**
	 * @return the characters used of the font of a local name.
	 */
	public CharBitSet getGlyphUsage(String localName) {
		// An empty set is created and stored on first lookup, so callers can add characters
		// without checking for null.
		CharBitSet usage = glyphUsage.get(localName);
		if (usage == null) {
			usage = new CharBitSet();
			glyphUsage.put(localName, usage);
		}
		return usage;
	}

	@Override
	protected TrueTypeFont makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources) {
		PdfFontResource resource = globalResources.getFonts().get(resourceName);
		PdfFontMetrics metrics = resource.getMetrics();
		// Spaces are dropped from the base font name, so "Times New Roman" becomes
		// "TimesNewRoman".
		String baseFont = resourceName.replace(" ", "");
		TrueTypeFont font = new TrueTypeFont();
		font.setBaseFont(baseFont);
		font.setFirstChar(32);
		font.setLastChar(255);
		font.setEncoding("WinAnsiEncoding");
		// The 224 entries cover codes 32 through 255 inclusive (255 - 32 + 1); index c - 32 holds
		// the width of code c.
		double[] widths = new double[224];
		for (int c = 32; c <= 255; c++)
			widths[c - 32] = metrics.measureText(1000, String.valueOf((char) c)).getX();
		font.setWidths(widths);
		FontDescriptor descriptor = new FontDescriptor();
		descriptor.setFontName(baseFont);
		descriptor.setFlags(32);
		descriptor.setAscent(metrics.getAscent());
		descriptor.setDescent(metrics.getDescent());
		descriptor.setLeading(metrics.getLeading());
		// Cap height reuses the ascent value.
		descriptor.setCapHeight(metrics.getAscent());
		descriptor.setStemV(80);
		if (metrics instanceof PdfTTFontMetrics)
			descriptor.setItalicAngle(((PdfTTFontMetrics) metrics).getItalicAngle());
		PdfBounds box = metrics.getFontBounds();
		descriptor.setFontBBox(new Rectangle2D.Float((float) box.getLeft(), (float) box.getBottom(), (float) box.getWidth(), (float) box.getHeight()));
		// Without a file path, no font file is embedded. A file that cannot be read is rethrown as
		// a PdfException carrying only the IOException's message.
		if (resource.getPath() != null) {
			try {
				PdfStream file = new PdfStream();
				file.setStream(new ByteArrayImageInputStream(Files.readAllBytes(Paths.get(resource.getPath()))));
				descriptor.setFontFile2(file);
			} catch (IOException e) {
				throw new PdfException(e.getMessage());
			}
		}
		font.setFontDescriptor(descriptor);
		return font;
	}

	@Override
	protected boolean hasResource(String resourceName, GlobalResources globalResources) {
		return globalResources.getFonts().contains(resourceName);
	}

	@Override
	protected String getPrefix() {
		return "F";
	}
}
