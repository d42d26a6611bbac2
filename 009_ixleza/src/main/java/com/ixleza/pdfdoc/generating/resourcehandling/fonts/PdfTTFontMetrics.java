/*
 * Reads a TrueType font from an image input stream and exposes its metrics, converted through the
 * parser's toPdfFontSpaceUnits. The constructor parses the whole font with TrueTypeParser and then
 * creates an empty PdfFontHolder. Ascent and descent come from the head table's yMax and yMin,
 * leading from the OS/2 line gap, the italic angle from the post table and the bounding box from
 * head. Character widths are answered later by the same parser, which is kept in the
 * trueTypeParser field.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeParser;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Экземпляры данного класса позволяют работать с метриками шрифтов TrueType.
 */
public class PdfTTFontMetrics extends PdfFontMetrics {
	TrueTypeParser trueTypeParser;
	int firstCharIndex;
	int lastCharIndex;
	private double italicAngle;
	private PdfFontHolder fontHolder;
	
	public PdfTTFontMetrics(ImageInputStream is) {
		super();
		try {
			// The stream is rewound before parsing so reading starts at its first byte. It is
			// rewound again afterwards so callers can read it from the start.
			is.seek(0);
			this.parseFont(is);
			is.seek(0);
		} catch (IOException ex) {
			// A read failure is passed to PdfErrors.exception with its cause. The font holder
			// below is created either way.
			com.ixleza.pdfdoc.PdfErrors.exception(PdfTTFontMetrics.messages[0], ex);
		}
		
		this.setFontHolder(new PdfFontHolder());
	}
	
	private void parseFont(ImageInputStream is) throws IOException {
		if (is == null) {
			throw new IllegalArgumentException(PdfTTFontMetrics.messages[1]);
		} else {
			this.trueTypeParser = new TrueTypeParser(is);
			this.setAscent(this.trueTypeParser.toPdfFontSpaceUnits(this.trueTypeParser.getHead().yMax));
			this.setDescent(this.trueTypeParser.toPdfFontSpaceUnits(this.trueTypeParser.getHead().yMin));
			this.setLeading(this.trueTypeParser.toPdfFontSpaceUnits(this.trueTypeParser.getOs2().sTypoLineGap));
			// The angle is rounded to a whole number before it is stored, so -11.6 becomes -12.0.
			this.setItalicAngle(Math.round(this.trueTypeParser.getPost().toDoubleItalicAngle()));
			// The box is given as an origin plus a size: with xMin -100 and xMax 900, the width
			// passed for conversion is 1000 font units.
			this.setFontBounds(new PdfBounds(this.trueTypeParser.toPdfFontSpaceUnits(this.trueTypeParser.getHead().xMin), this.trueTypeParser.toPdfFontSpaceUnits(this.trueTypeParser.getHead().yMin), this.trueTypeParser.toPdfFontSpaceUnits(this.trueTypeParser.getHead().xMax - this.trueTypeParser.getHead().xMin), this.trueTypeParser.toPdfFontSpaceUnits(this.trueTypeParser.getHead().yMax - this.trueTypeParser.getHead().yMin)));
			this.firstCharIndex = this.trueTypeParser.getOs2().usFirstCharIndex;
			this.lastCharIndex = this.trueTypeParser.getOs2().usLastCharIndex;
		}
	}
	
	@Override
	protected PdfPoint getCharMetrics(char charCode, PdfTransform transform) {
		// The parser's width for the char goes on the x axis with zero y before the transform is
		// applied.
		PdfPoint pt = new PdfPoint(this.trueTypeParser.pdfFontSpaceCharWidth(charCode), 0.0D);
		return transform.transform(pt);
	}


	/**
	 * Возвращает угол наклона символов, объявленных в данном шрифте.
	 */
	public final double getItalicAngle() {
		return italicAngle;
	}

	public final void setItalicAngle(double value) {
		italicAngle = value;
	}

	public final PdfFontHolder getFontHolder() {
		return fontHolder;
	}
	
	private final void setFontHolder(PdfFontHolder fontHolder) {
		this.fontHolder = fontHolder;
	}

	/**
	 * Returns the parser built in parseFont. It is null when the stream failed before the parser
	 * was created.
	 */
	public final TrueTypeParser getTrueTypeParser() {
		return this.trueTypeParser;
	}
	// region Messages
		
		private static final String[] messages = {
			decode(""),
			decode("")									//1
		};
		// endregion Messages

	// Messages are stored masked by XOR with a repeating five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 40;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
