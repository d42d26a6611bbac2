package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

/**
 * An image XObject: the samples of an image, their size and colour space, and its masks.
 */
@AtalaInternal
public class PdfImageDictionary extends MidLevelStream {
	private int width;
	private int height;
	private int bitsPerComponent = 8;
	private Object colorSpace;
	private PdfImageDictionary sMask;
	private PdfImageDictionary mask;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "XObject";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getSubtype() {
		return "Image";
	}

	@PdfProperty
	public final int getWidth() {
		return width;
	}

	public final void setWidth(int value) {
		width = value;
	}

	@PdfProperty
	public final int getHeight() {
		return height;
	}

	public final void setHeight(int value) {
		height = value;
	}

	@PdfProperty
	public final int getBitsPerComponent() {
		return bitsPerComponent;
	}

	public final void setBitsPerComponent(int value) {
		bitsPerComponent = value;
	}

	/**
	 * A device colour space (a ColorSpaceType), or a colour space array.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final Object getColorSpace() {
		return colorSpace;
	}

	public final void setColorSpace(ColorSpaceType value) {
		colorSpace = value;
	}

	public final void setColorSpaceArray(PdfArray value) {
		colorSpace = value;
	}

	@PdfProperty(flags = 5, version = 1.4)
	public final PdfImageDictionary getSMask() {
		return sMask;
	}

	public final void setSMask(PdfImageDictionary value) {
		sMask = value;
	}

	@PdfProperty(flags = 5, version = 1.3)
	public final PdfImageDictionary getMask() {
		return mask;
	}

	public final void setMask(PdfImageDictionary value) {
		mask = value;
	}
}
