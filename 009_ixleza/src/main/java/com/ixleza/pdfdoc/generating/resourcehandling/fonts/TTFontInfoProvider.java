/*
 * Builds a FontInfo description of a TrueType font file from its name table. getInfo opens the
 * file and lets TrueTypeNameParser read the family, subfamily, full name and PostScript name. It
 * fills in a missing full name from the family. It returns null when the file is absent, cannot be
 * read, fails to parse, or lacks a family or full name.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontInfoProvider;
import com.ixleza.fonts.FontSpecies;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeNameParser;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

public class TTFontInfoProvider implements FontInfoProvider {
	private static final String trueTypeSubfamily = decode("");

	@Override
	public FontInfo getInfo(String filePath) {
		FontInfo fontInfo = null;
		FileImageInputStream fileInputStream = null;
		File tt = new File(filePath);

		// A missing file returns null at once, without opening a stream.
		if (!tt.exists())
			return null;

		try {
			fileInputStream = new FileImageInputStream(tt);

			TrueTypeNameParser parser = new TrueTypeNameParser();
			if (parser.parse(fileInputStream)) {
				String fontName = parser.getFontFamily() != null ? parser.getFontFamily().value : null;
				String subfamily = parser.getFontSubfamily() != null ? parser.getFontSubfamily().value : null;
				String fullName = parser.getFontFullName() != null ? parser.getFontFullName().value : null;
				String psName = parser.getFontPostScriptNameRecord() != null ? parser
						.getFontPostScriptNameRecord().value : null;

				// With no stored full name, one is composed. Family "Sans" with subfamily "Bold"
				// gives "Sans Bold", while a null subfamily, or one equal to trueTypeSubfamily,
				// gives just "Sans".
				if (fullName == null && fontName != null) {
					fullName = (subfamily != null && !subfamily.equals(trueTypeSubfamily)) ? fontName
							+ " " + subfamily : fontName;
				}

				// Both names are required; the subfamily and the PostScript name may stay null in
				// the result.
				if (fullName != null && fontName != null) {
					fontInfo = new FontInfo(fullName, fontName, subfamily, psName, FontSpecies.TRUE_TYPE, filePath);
				}
			}

		} catch (IOException e) {// nothing to do
		} finally {
			// Closing runs on every path, and a failure to close is ignored, so any result already
			// built is still returned.
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {

			}
		}

		return fontInfo;
	}

	// The string is stored masked by XOR with a repeating five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
