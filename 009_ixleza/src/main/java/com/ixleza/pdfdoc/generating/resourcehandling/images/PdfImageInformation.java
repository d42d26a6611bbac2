/*
 * Holds the pixel size, sample layout, compression and colour space of one image, as a compressor
 * reports them for a source, and never changes after construction.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The facts of an image of the document: size, samples, compression and colour space.
 */
public class PdfImageInformation {
	private final int width;
	private final int height;
	private final int channels;
	/**
	 * Together with channels this gives the bits of a pixel: for example, 3 channels of 8 bits
	 * make 24.
	 */
	private final int bitsPerChannel;
	private final PdfImageCompression compression;
	/**
	 * Also carries the palette of an indexed image and the name of any colour space resource.
	 */
	private final PdfImageColorSpaceInfo colorSpace;

	public PdfImageInformation(int width, int height, int channels, int bitsPerChannel, PdfImageCompression compression,
			PdfImageColorSpaceInfo colorSpace) {
		this.width = width;
		this.height = height;
		this.channels = channels;
		this.bitsPerChannel = bitsPerChannel;
		this.compression = compression;
		this.colorSpace = colorSpace;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getChannels() {
		return channels;
	}

	public final int getBitsPerChannel() {
		return bitsPerChannel;
	}

	public final PdfImageCompression getCompression() {
		return compression;
	}

	public final PdfImageColorSpaceInfo getColorSpace() {
		return colorSpace;
	}
}
