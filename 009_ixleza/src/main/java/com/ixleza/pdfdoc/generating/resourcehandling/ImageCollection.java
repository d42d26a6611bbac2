package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.TempFileStreamProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a document, by name, and the compressors that make them from the images of an
 * imaging engine.
 */
public class ImageCollection extends ResourceCollection<PdfImageResource> {
	private final List<PdfImageCompressor> compressors = new ArrayList<PdfImageCompressor>();
	private final StoredStreamProvider streams = new TempFileStreamProvider();
	private int count;

	/**
	 * The compressors, asked in their order for each image.
	 */
	public final List<PdfImageCompressor> getCompressors() {
		return compressors;
	}

	/**
	 * Compresses an image with the first compressor that takes it, asking first for data that is
	 * written as it is, then for a codec, then for a reduction or split; the first codec offered is used.
	 *
	 * @param image an image of an imaging engine
	 * @param colorSpaceName the colour space resource of its samples, or null
	 * @throws PdfException when no compressor takes the image
	 */
	public PdfImageResource fromImage(Object image, String colorSpaceName) {
		for (ImageHandlingSkill skill : ImageHandlingSkill.values()) {
			for (PdfImageCompressor compressor : compressors) {
				List<PdfImageCodec> codecs = compressor.canCompress(image, skill);
				if (codecs == null || codecs.isEmpty())
					continue;
				PdfImageCompression compression = compressionFor(codecs.get(0));
				PdfImageInformation info = compressor.getImageInformation(image, colorSpaceName);
				PdfCompressedImageStreamProvider provider = compressor.compress(image, streams, compression);
				return new PdfImageResource(new PdfImageInformation(info.getWidth(), info.getHeight(), info.getChannels(),
						info.getBitsPerChannel(), compression, info.getColorSpace()), provider);
			}
		}
		throw new PdfException("No image compressor takes " + image);
	}

	// the defaults of the PDF image codec: JPEG quality 80, JPEG 2000 factor 0
	private static PdfImageCompression compressionFor(PdfImageCodec codec) {
		switch (codec) {
		case JPEG:
			return new PdfImageCompression(codec, new PdfDctImageCodecDetails(80));
		case JPEG_2000:
			return new PdfImageCompression(codec, new PdfJpxImageCodecDetails(0));
		default:
			return new PdfImageCompression(codec);
		}
	}

	/**
	 * Adds an image under a new name.
	 *
	 * @return the name of the image
	 */
	public String add(PdfImageResource image) {
		String name;
		do
			name = "Im" + ++count;
		while (contains(name));
		add(name, image);
		return name;
	}
}
