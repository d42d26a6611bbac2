package com.ixleza.imaging.codec.tiff;

import java.util.ArrayList;

/**
 * The directories (pages) of a TIFF file, in file order.
 */
public class TiffDirectoryCollection extends ArrayList<TiffDirectory> {
	private static final long serialVersionUID = 1L;
}
