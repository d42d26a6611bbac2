/*
 * Writes an ICC colour profile as a PDF object. toStream wraps the profile bytes in a PdfStream
 * whose extra dictionary entries hold the component count and the alternate colour space, then
 * writes a name and a reference to that stream between indent and exdent calls. When the document
 * writer holds a reference for this object, the output is enclosed by reference definition begin
 * and end markers. I/O failures are rethrown as PdfException.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;

/** Represents a stream containing a colour profile associated 
 * with a source image’s colour space.
 */
class IccProfileStream extends PdfWritableObject {
	final PdfImageObject owner;
	ColorProfile colorProfile;
	int componentCount;
	ColorSpaceType alternate;
	public IccProfileStream(PdfImageObject owner, ColorProfile colorProfile, ColorSpaceType alternate, int componentCount) {
		this.owner = owner;
		this.colorProfile = colorProfile;
		this.alternate = alternate;
		this.componentCount = componentCount;
	}

	public void toStream(XrefEntry writer, PdfDocumentWriter context) {
		try {
			// The whole profile is read into memory from getProfileBytes and handed to PdfStream
			// as an in-memory image input stream.
			ByteArrayImageInputStream iis = new ByteArrayImageInputStream(this.colorProfile.getProfileBytes());
			final PdfStream profileStream = new PdfStream(iis);
			profileStream.getExtraEntries().put("", new PdfNumber(this.componentCount));
			profileStream.getExtraEntries().put(strings[2], this.alternate);
			if (context.hasReference(this)) {
				writeReferenceDefinitionBegin(this, writer, context);
			}
			context.getWriter().println("");
			context.getWriter().indent();
			writeName(strings[1],writer,context);
			writeReferencedObject(profileStream,writer,context);
			context.getWriter().printlnExdent("");
			if (context.hasReference(this)){
				writeReferenceDefinitionEnd(this, writer, context);
			}
			} catch (IOException e) {
				throw new PdfException(strings[0] + e.getMessage());
			}
	}

	public final ColorProfile getColorProfile() {
		return this.colorProfile;
	}

	public final ColorSpaceType getAlternate() {
		return this.alternate;
	}

	private static final String[] strings;

	static
	{
		strings = new String[] { decode(""), decode(""), decode("") };
	}

	/** Removes the XOR mask from an embedded string. */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		// Each character is XORed with a mask chosen by its position modulo five, so applying the
		// same mask twice restores the input; the result is interned.
		for (int loop = 0; loop < chars.length; loop++) {
			int mask;
			switch (loop % 5)
			{
			case 0: 
				mask = 18;
				break;
			case 1: 
				mask = 90;
				break;
			case 2: 
				mask = 21;
				break;
			case 3: 
				mask = 10;
				break;
			default: 
				mask = 46;
			}
			chars[loop] = (char)(chars[loop] ^ mask);
		}
		return new String(chars).intern();
	}
	}
