package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The compression of an image in the document.
 */
public class PdfImageCompression {
	private final PdfImageCodec codec;

	public PdfImageCompression(PdfImageCodec codec) {
		this.codec = codec;
	}

	public final PdfImageCodec getCodec() {
		return codec;
	}
}
