package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The compression of an image in the document.
 */
public class PdfImageCompression {
	private final PdfImageCodec codec;
	private final Object details;

	public PdfImageCompression(PdfImageCodec codec) {
		this(codec, null);
	}

	/**
	 * @param details the settings of the codec, such as a {@link PdfDctImageCodecDetails}, or null
	 */
	public PdfImageCompression(PdfImageCodec codec, Object details) {
		this.codec = codec;
		this.details = details;
	}

	public final PdfImageCodec getCodec() {
		return codec;
	}

	public final Object getDetails() {
		return details;
	}
}
