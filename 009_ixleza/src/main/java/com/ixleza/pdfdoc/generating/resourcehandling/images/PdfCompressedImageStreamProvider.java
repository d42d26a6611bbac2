package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The compressed samples of an image, and of its mask when it has one.
 */
public class PdfCompressedImageStreamProvider {
	private final StoredStream imageStream;
	private final StoredStream maskStream;
	private final boolean softMask;

	public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream) {
		this(imageStream, maskStream, false);
	}

	/**
	 * @param softMask whether the mask is an 8-bit soft mask compressed with the image's codec; else it is a 1-bit CCITT Group 4 mask
	 */
	public PdfCompressedImageStreamProvider(StoredStream imageStream, StoredStream maskStream, boolean softMask) {
		this.imageStream = imageStream;
		this.maskStream = maskStream;
		this.softMask = softMask;
	}

	public final StoredStream getImageStream() {
		return imageStream;
	}

	public final StoredStream getMaskStream() {
		return maskStream;
	}

	public final boolean hasMask() {
		return maskStream != null;
	}

	public final boolean isSoftMask() {
		return softMask;
	}
}
