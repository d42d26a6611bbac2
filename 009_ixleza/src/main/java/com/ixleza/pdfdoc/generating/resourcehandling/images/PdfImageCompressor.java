package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * Turns the images of an imaging engine into the compressed samples of PDF images.
 */
public interface PdfImageCompressor {
	/**
	 * @return the codecs this compressor offers for the source with the skill, first the best, or null when
	 *         it does not take the source
	 */
	List<PdfImageCodec> canCompress(Object source, ImageHandlingSkill skill);

	/**
	 * @param applicationColorSpaceName the colour space resource of the samples, or null
	 * @return the size, samples and colour space of the source
	 */
	PdfImageInformation getImageInformation(Object source, String applicationColorSpaceName);

	/**
	 * Writes the samples of the source, and of its mask, into streams of the provider.
	 */
	PdfCompressedImageStreamProvider compress(Object source, StoredStreamProvider streamProvider, PdfImageCompression compression);
}
