package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfImageDictionary;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * An image of a document's resources: its facts and its compressed samples.
 */
public class PdfImageResource {
	private final PdfImageInformation imageInfo;
	private final PdfCompressedImageStreamProvider imageProvider;
	private PdfImageHolder imageHolder;

	public PdfImageResource(PdfImageInformation imageInfo, PdfCompressedImageStreamProvider imageProvider) {
		this.imageInfo = imageInfo;
		this.imageProvider = imageProvider;
	}

	public final PdfImageInformation getImageInfo() {
		return imageInfo;
	}

	public final PdfCompressedImageStreamProvider getImageProvider() {
		return imageProvider;
	}

	public final PdfImageHolder getImageHolder() {
		return imageHolder;
	}

	/**
	 * Sets the XObject the image is written as, and gives it, and its mask, the compressed samples.
	 */
	public final void setImageHolder(PdfImageHolder value) {
		imageHolder = value;
		PdfImageDictionary image = value.getImageDictionary();
		image.setStream(read(imageProvider.getImageStream()));
		if (imageProvider.hasMask()) {
			PdfImageDictionary mask = image.getSMask() != null ? image.getSMask() : image.getMask();
			mask.setStream(read(imageProvider.getMaskStream()));
		}
	}

	private static ImageInputStream read(StoredStream stored) {
		try {
			return stored.acquire();
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
	}
}
