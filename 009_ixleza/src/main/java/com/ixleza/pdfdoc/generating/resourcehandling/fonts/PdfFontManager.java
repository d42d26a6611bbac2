package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import javax.imageio.stream.FileImageInputStream;

/**
 * The fonts of a document, by name: TrueType fonts that a font aggregator finds.
 */
public class PdfFontManager implements PdfResourceManager {
	private final FontAggregator aggregator;
	private final LinkedHashMap<String, PdfFontResource> fonts = new LinkedHashMap<String, PdfFontResource>();

	public PdfFontManager(FontAggregator aggregator) {
		this.aggregator = aggregator;
	}

	public boolean contains(String name) {
		return fonts.containsKey(name);
	}

	/**
	 * The names of the fonts, in the order they were added.
	 */
	public Iterable<String> getNames() {
		return fonts.keySet();
	}

	public PdfFontResource get(String name) {
		return fonts.get(name);
	}

	/**
	 * Adds the installed font of a full or PostScript name, unless it is already there.
	 *
	 * @return the name of the font's resource
	 * @throws IOException when no such font is found or it cannot be read
	 */
	public String addFromFontName(String fontName) throws IOException {
		if (fonts.containsKey(fontName))
			return fontName;
		for (FontInfo info : aggregator.fonts()) {
			if (fontName.equals(info.getFullName()) || fontName.equals(info.getEmbeddingName())) {
				FileImageInputStream in = new FileImageInputStream(new File(info.getPath()));
				try {
					fonts.put(fontName, new PdfFontResource(info.getPath(), new PdfTTFontMetrics(in)));
				} finally {
					in.close();
				}
				return fontName;
			}
		}
		throw new IOException("No font " + fontName);
	}
}
