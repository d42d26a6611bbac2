package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfStream;

import java.awt.color.ICC_Profile;

/**
 * The colour spaces of a document, by name.
 */
public class ColorSpaceCollection extends ResourceCollection<PdfColorSpaceResource> {
	private int count;

	/**
	 * Adds the ICC based colour space of an ICC profile under a new name.
	 *
	 * @return the name of the colour space
	 */
	public String addFromBytes(byte[] iccProfile) {
		PdfStream profile = new PdfStream(new ByteArrayImageInputStream(iccProfile));
		profile.getExtraEntries().put("N", new PdfNumber(ICC_Profile.getInstance(iccProfile).getNumComponents()));
		PdfArray colorSpace = new PdfArray();
		colorSpace.add(new PdfName("ICCBased"));
		colorSpace.add(profile);
		String name;
		do
			name = "Cs" + ++count;
		while (contains(name));
		add(name, new PdfColorSpaceResource(colorSpace));
		return name;
	}
}
