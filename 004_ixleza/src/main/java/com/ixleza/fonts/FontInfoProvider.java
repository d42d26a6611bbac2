package com.ixleza.fonts;

/**
 * Reads the facts of a font file.
 */
public interface FontInfoProvider {
	/**
	 * @return the font's record, or null when the file is no font this provider reads.
	 */
	FontInfo getInfo(String filePath);
}
