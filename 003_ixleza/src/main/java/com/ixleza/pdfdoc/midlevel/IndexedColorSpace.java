/*
 * Writes a PDF indexed colour space: a name, a base colour space, the highest palette index, and a
 * lookup table of packed palette entries. The base is a reference to the IccProfileStream attached
 * through setIccProfile when one is set, otherwise a named colour space. buildLookupTable takes
 * the component count from that profile's colour space (one for gray, three for RGB, four for
 * CMYK), or three without a profile, and packs each palette entry into that many bytes.
 * setIccProfile must be called before toStream for the profile to affect either the base or the
 * table.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/** Color space made up of a one-dimensional array of arbitrary colors 
 * (called a color table or palette). An integer value for each sample 
 * of the source image serves as an index into this palette.
 */
class IndexedColorSpace extends PdfWritableObject {
	final PdfImageObject owner;
	Palette palette;
	/**
	 * Optional; while it is null, the lookup table is built with three components per entry.
	 */
	IccProfileStream iccProfile;
	public IndexedColorSpace(PdfImageObject owner, Palette pal)	{
		this.owner = owner;
		this.palette = pal;
	}
	
	public void toStream(XrefEntry writer, PdfDocumentWriter context) {
		try {
			if (context.hasReference(this)) {
				writeReferenceDefinitionBegin(this, writer, context);
			}
			context.getWriter().println("");
			context.getWriter().indent();
			writeName(strings[7],writer,context);
			context.getWriter().println();
			// The same field also drives getComponentCount, so the base colour space and the table
			// width come from one source.
			if (this.iccProfile != null) {
				writeReferencedObject(this.iccProfile,writer,context);
			} else {
				String csName;
				if (this.iccProfile != null && this.iccProfile.getColorProfile() != null) {
					ColorSpace cs = this.iccProfile.getColorProfile().getProfileInfo().getColorSpace();
					switch (cs) {
						case CSS_GRAY:
							csName = strings[6];
							break;
						case CSS_RGB:
							csName = strings[4];
							break;
						case CSS_CMYK:
							csName = strings[2];
							break;
						default:
							throw new IllegalArgumentException(strings[5]+cs.toColorSpaceString());
					}
				} else {
					csName = strings[8];
				}
				writeName(csName,writer,context);
			}
			context.getWriter().println();
			// The highest valid index is written, not the entry count, so a 256-colour palette
			// yields 255.
			intWriter(this.palette.getColors() - 1, writer, context,new WriteTracker());
			context.getWriter().println();
			writeLookupStream(writer, context);
			context.getWriter().printlnExdent("");
			if (context.hasReference(this)) {
				writeReferenceDefinitionEnd(this, writer, context);
			}
		} catch (IOException e) {
			throw new PdfException(strings[3] + e.getMessage());
		}
	}
	
	private void writeLookupStream(XrefEntry writer, PdfDocumentWriter context)
	{
		final byte[] tableData = buildLookupTable();
		final PdfBinaryData tableStream = new PdfBinaryData();
		tableStream.setData(tableData);
		tableStream.toStream(writer, context);
	}
	
	private byte[] buildLookupTable()
	{
		ColorProfile colorProfile = null;
		try {
			if (this.iccProfile != null) {
				colorProfile = this.iccProfile.getColorProfile();
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		int comps = getComponentCount(colorProfile);
		// The table size is components times entries; for example, an RGB profile with 16 colours
		// gives 48 bytes.
		byte[] bytes = new byte[comps * this.palette.getColors()];
		// These scratch arrays are reused for every entry, and each branch overwrites every slot
		// before the copy.
		byte[] grayTable = new byte[1];
		byte[] rgbTable = new byte[3];
		byte[] cmykTable = new byte[4];
		for (int loop = 0; loop < this.palette.getColors(); loop++) {
			byte[] colorData = null;
			Color color = this.palette.getEntry(loop);
			if (comps == 1) {
				colorData = grayTable;
				// The gray level is the index of the closest entry in a grayscale palette,
				// truncated to a byte.
				colorData[0] = (byte)new Palette(PaletteType.GRAYSCALE)
						.getClosestPaletteIndex(color);
			} else if (comps == 3) {
				colorData = rgbTable;
				// The casts keep the low eight bits, so channel values above 127 are stored as
				// negative bytes with the same bit pattern.
				colorData[0] = (byte)color.getR();
				colorData[1] = (byte)color.getG();
				colorData[2] = (byte)color.getB();
			} else if (comps == 4) {
				colorData = cmykTable;
				CmykColor cmykColor = new CmykColor(color);
				colorData[0] = (byte)cmykColor.getC();
				colorData[1] = (byte)cmykColor.getM();
				colorData[2] = (byte)cmykColor.getY();
				colorData[3] = (byte)cmykColor.getK();
			} else {
				throw new IllegalArgumentException(strings[0]);
			}
			// Entry i starts at offset i times comps; for example, entry 2 of a CMYK table starts
			// at byte 8.
			System.arraycopy(colorData, 0, bytes, loop * comps, colorData.length);
		}

		return bytes;
	}
	
	private int getComponentCount(ColorProfile colorProfile)
	{
		try {
			if (colorProfile == null) {
				// Without a profile, the count is three, which selects the RGB branch in
				// buildLookupTable.
				return 3;
			}
			switch (colorProfile.getProfileInfo().getColorSpace()) {
				case CSS_GRAY:
					return 1;
				case CSS_RGB:
					return 3;
				case CSS_CMYK:
					return 4;
				default:
					// Any other profile colour space is rejected, with its colour space string
					// appended to the message.
					throw new IllegalArgumentException(strings[1]+colorProfile.getProfileInfo().getColorSpace().toColorSpaceString());
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}

	public final IccProfileStream getIccProfile() {
		return this.iccProfile;
	}

	public final void setIccProfile(IccProfileStream value) {
		this.iccProfile = value;
	}

	private static final String[] strings;

	static
	{
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
		};
	}

	/** Removes the XOR mask from an embedded string. */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		// Each character is XORed with a mask picked by its position modulo five, and the result
		// is interned.
		for (int loop = 0; loop < chars.length; loop++) {
			int mask;
			switch (loop % 5)
			{
			case 0: 
				mask = 36;
				break;
			case 1: 
				mask = 30;
				break;
			case 2: 
				mask = 99;
				break;
			case 3: 
				mask = 103;
				break;
			default: 
				mask = 124;
			}
			chars[loop] = (char)(chars[loop] ^ mask);
		}
		return new String(chars).intern();
	}
	}
