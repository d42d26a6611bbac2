package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

/**
 * The encoders of the data of an image object: Flate, LZW, RunLength, DCT at the image's JPEG
 * quality and CCITT Group 4. It reads the image's Width, Height, BitsPerComponent, ColorSpace and
 * JpegQuality as properties, the way the writer reads its entries, so it serves each image
 * object class; it reads them when it makes an encoder, after the image is set up.
 */
@AtalaInternal
public class PdfStreamCodecFactory extends PdfCodecFactory {
	private final MidLevelStream image;

	public PdfStreamCodecFactory(MidLevelStream image) {
		this.image = image;
	}

	@Override
	public PushStream createEncoder(PdfFilterName filter) {
		switch (filter) {
		case FLATE_DECODE:
			return new MLPushWriteStreamFlate();
		case LZW_DECODE:
			return new MLPushWriteStreamLZW();
		case RUN_LENGTH_DECODE:
			return new MLPushWriteStreamRunLength();
		case DCT_DECODE:
			if (property("BitsPerComponent") != 8)
				throw new PdfException("DCT encodes 8-bit samples only");
			MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
			dct.setWidth(property("Width"));
			dct.setHeight(property("Height"));
			dct.setChannelsPerPixel(channels());
			dct.setQuality(property("JpegQuality"));
			return dct;
		case CCITT_FAX_DECODE:
			if (property("BitsPerComponent") != 1)
				throw new PdfException("CCITT encodes 1-bit images only");
			MLPushWriteStreamCCITT ccitt = new MLPushWriteStreamCCITT();
			ccitt.setWidth(property("Width"));
			ccitt.setHeight(property("Height"));
			return ccitt;
		default:
			throw new PdfException("No encoder for " + filter);
		}
	}

	private int property(String name) {
		return (Integer) PropertyInfo.fromName(image.getClass(), name).getValue(image);
	}

	// the colour components of a sample; an indexed image has one, its index
	private int channels() {
		Object colorSpace = PropertyInfo.fromName(image.getClass(), "ColorSpace").getValue(image);
		if (colorSpace == ColorSpaceType.DEVICE_CMYK)
			return 4;
		return colorSpace == ColorSpaceType.DEVICE_RGB ? 3 : 1;
	}
}
