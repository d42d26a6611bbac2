package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/**
 * The pages of a TIFF document, in the order in which they are saved.
 */
public class TiffPageCollection extends ArrayList<TiffPage> {
	private static final long serialVersionUID = 1L;

	/** Adds all the pages of another collection at the end. */
	public void add(TiffPageCollection pages) {
		addAll(pages);
	}
}
