package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfCodecFactory;
import com.ixleza.pdfdoc.midlevel.PdfCompression;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfFilterName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.pdfdoc.midlevel.PdfWritableObject;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.PropertyWriter;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.PdfStreamCodecFactory;
import com.ixleza.pdfdoc.midlevel.PdfRenderingIntent;
import com.ixleza.pdfdoc.midlevel.PdfRestricted;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.WriteTracker;
import com.ixleza.pdfdoc.midlevel.XObjectSubtype;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PdfImageContext extends PdfStream {
	// instance vars
	private int width;

	private int height;

	private ColorSpaceType colorSpace;

	private int bitsPerComponent;

	// metadata
	private PdfRenderingIntent intent = PdfRenderingIntent.NONE;

	private boolean imageMask = false;

	private PdfStream mask = null;

	private boolean interpolate = false;

	private PdfArray alternates = null;

	private PdfImageContext sMask = null;

	private int sMaskInData = 0;

	private int structParent = 0;

	private String id = null;

	private DelayableObject opi = null;

	private PdfStream metadata = null;

	private DelayableObject oc = null;

	// private parameters
	private PdfIndexedColorSpace paletteColorSpace = null;

	private AtalaImage sourceImage = null;

	private PdfCompression compression = PdfCompression.NONE;

	private int jpegQuality = 80;

	// optional filters
	private static boolean jpxAvailable = false;

	private static boolean jbig2Available = false;

	// color profile
	private PdfIccProfileStream iccProfile = null;

	private double jpeg2000Factor;

	private boolean useLossyJb2Compression = false;

	private PdfStreamCodecFactory codecFactory = new PdfStreamCodecFactory(this);

	public static PdfImageContext From32bppBgra(AtalaImage image, PdfCompression filter) {
		if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA) {
			throw new IllegalArgumentException(strings[11]);
		}
		AtalaImage img24bpp = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
		AtalaImage[] split = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
		AtalaImage smaskImg = split[3];
		PdfImageContext result = new PdfImageContext(img24bpp, filter);
		PdfImageContext sMask = new PdfImageContext(smaskImg, PdfCompression.FLATE);
		result.setSMask(sMask);
		return result;
	}

	// from AtalaImage
	public PdfImageContext(AtalaImage image) {
		this(image, PdfCompression.NONE);
	}

	public PdfImageContext(AtalaImage image, PdfCompression filter) {
		if (image == null) {
			throw new IllegalArgumentException(strings[13]);
		}
		if (!(isFilterAllowedForImage(image, filter))) {
			throw new IllegalArgumentException(strings[12]);
		}
		width = image.getWidth();
		height = image.getHeight();
		bitsPerComponent = bitsPerComponentFor(image.getPixelFormat());
		colorSpace = colorSpaceFor(image.getPixelFormat());
		if (colorSpace == ColorSpaceType.INDEXED) {
			if (filter == PdfCompression.JBIG2) {
				colorSpace = ColorSpaceType.DEVICE_GRAY;
			} else {
				setupColorSpace(image);
			}
		} else if (image.getColorProfile() != null
				&& !(PixelFormatUtilities.isGray(image.getPixelFormat()))) {
			iccProfile = new PdfIccProfileStream(this,
					image.getColorProfile(), colorSpace,
					image.getColorDepth() / 8);
		}
		sourceImage = image;
		compression = filter;
		adjustCompression();
	}

	public PdfImageContext(ImageInputStream stream, long streamOffset,
			long streamLength, int width, int height, int bitsPerComponent,
			ColorSpaceType colorSpace, PdfCompression filter) {
		super(stream, streamOffset, (int) streamLength);
		if (colorSpace == ColorSpaceType.INDEXED) {
			throw new PdfException(strings[15]);
		}
		if (!(isFilterAllowedForColorSpace(colorSpace, bitsPerComponent, filter))) {
			throw new PdfException(strings[14]);
		}
		this.width = width;
		this.height = height;
		this.bitsPerComponent = bitsPerComponent;
		this.colorSpace = colorSpace;
		compression = filter;
		adjustCompression();
	}

	public PdfImageContext(ImageInputStream stream, long streamOffset,
			long streamLength, int width, int height, int bitsPerComponent,
			Palette palette, PdfCompression filter) {
		super(stream, streamOffset, (int) streamLength);
		colorSpace = ColorSpaceType.INDEXED;
		if (!(isFilterAllowedForColorSpace(colorSpace, bitsPerComponent,
				filter))) {
			throw new PdfException(strings[19]);
		}
		this.width = width;
		this.height = height;
		this.bitsPerComponent = bitsPerComponent;
		compression = filter;
		adjustCompression();
		setPalette(palette);
	}

	public AtalaImage releaseImage() {
		if (sourceImage == null) {
			return null;
		}
		AtalaImage r = sourceImage;
		sourceImage = null;
		return r;
	}

	private void adjustCompression() {
		if (compression == PdfCompression.JBIG2) {
			if (!(jbig2Available)) {
				compression = PdfCompression.CCITT_GROUP_4;
			}
		} else if (compression == PdfCompression.JPX) {
			if (!(jpxAvailable)) {
				compression = PdfCompression.DCT;
			}
		}
	}

	private static int bitsPerComponentFor(PixelFormat pixelFormat) {
		int i = -1;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
			i = 1;
			break;
		case PIXEL_16BPP_GRAYSCALE:
			i = 16;
			break;
		case PIXEL_24BPP_BGR:
		case PIXEL_32BPP_CMYK:
		case PIXEL_8BPP_GRAYSCALE:
		case PIXEL_8BPP_INDEXED:
			i = 8;
			break;
		case PIXEL_4BPP_INDEXED:
			i = 4;
			break;
		default:
			throw new IllegalArgumentException(strings[18]);
		}
		return i;
	}

	private static ColorSpaceType colorSpaceFor(
			PixelFormat pixelFormat) {
		ColorSpaceType colorSpace = null;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
		case PIXEL_8BPP_INDEXED:
			colorSpace = ColorSpaceType.INDEXED;
			break;
		case PIXEL_16BPP_GRAYSCALE:
		case PIXEL_8BPP_GRAYSCALE:
			colorSpace = ColorSpaceType.DEVICE_GRAY;
			break;
		case PIXEL_32BPP_CMYK:
			colorSpace = ColorSpaceType.DEVICE_CMYK;
			break;
		case PIXEL_24BPP_BGR:
			colorSpace = ColorSpaceType.DEVICE_RGB;
			break;
		default:
			throw new IllegalArgumentException(strings[20]);
		}
		return colorSpace;
	}

	private void setupColorSpace(AtalaImage image) {
		paletteColorSpace = new PdfIndexedColorSpace(this, image.getPalette());
		if (image.getColorProfile() != null) {
			paletteColorSpace.setIccProfile(new PdfIccProfileStream(this, image
					.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
		}
	}

	private void setPalette(Palette palette) {
		paletteColorSpace = new PdfIndexedColorSpace(this, palette);
	}

	protected boolean writeCustomProperty(String name, Object value,
			WriteTracker options, HashMap<String, PropertyWriter> existingRefs, XrefEntry stream,
			PdfDocumentWriter context) throws IOException {
		if (name.equals(strings[3])
				&& (paletteColorSpace != null || iccProfile != null)) {
			PdfWritableObject.writeName(strings[4], stream,
					context);
			if (paletteColorSpace != null) {
				PdfIccProfileStream paletteIccProfile = paletteColorSpace
						.getIccProfile();
				// the palette borrows the image profile only while it is written
				paletteColorSpace
						.setIccProfile(((paletteIccProfile != null) ? paletteIccProfile
								: iccProfile));
				PdfWritableObject.writeReferencedObject(paletteColorSpace, stream,
						context);
				paletteColorSpace.setIccProfile(paletteIccProfile);
			} else
				PdfWritableObject.writeReferencedObject(iccProfile, stream, context);
			return true;
		}
		WriteTracker tempOpts = new WriteTracker(options);
		tempOpts.setFlags(tempOpts.getFlags() & ~WriteTracker.CUSTOM);
		try {
			return super.writeProperty(name, value, tempOpts,
					existingRefs, stream, context);
		} finally {
			tempOpts.setFlags(tempOpts.getFlags() | WriteTracker.CUSTOM);
		}
	}

	@Override
	public void toStream(XrefEntry stream, PdfDocumentWriter context) {
		ColorSpaceType colorSpaceToCheck = ((colorSpace == ColorSpaceType.INDEXED) ? ColorSpaceType.DEVICE_RGB
				: colorSpace);
		if (!(context.areColorSettingsAcceptable(colorSpaceToCheck))) {
			StringBuilder sb = new StringBuilder();
			sb.append(strings[2]);
			sb.append(colorSpace.nameString());
			sb.append(strings[0]);
			sb.append(context.getGlobalColorspace().nameString());
			sb.append(strings[1]);
			throw new PdfException(sb.toString());
		}
		addStreamFilter();
		super.toStream(stream, context);
	}

	private void addStreamFilter() {
		switch (compression) {
		case NONE:
			break;
		case CCITT_GROUP_4:
			addCcittFilter();
			break;
		case FLATE:
			addFlateFilter();
			break;
		case LZW:
			getFilter().add(PdfFilterName.LZW_DECODE);
			break;
		case RUN_LENGTH:
			getFilter().add(PdfFilterName.RUN_LENGTH_DECODE);
			break;
		case DCT:
			addDctFilter();
			break;
		default:
			throw new IllegalArgumentException(strings[17] + compression);
		}
	}

	private void addDctFilter() {
		getFilter().add(PdfFilterName.DCT_DECODE);
	}

	private void addFlateFilter() {
		getFilter().add(PdfFilterName.FLATE_DECODE);
	}

	private void addCcittFilter() {
		PdfArray decodeParms = resetDecodeParms();
		if (decodeParms == null) {
			throw new NullPointerException(strings[9]);
		}
		DelayableObject parms = new DelayableObject();
		if (parms.getExtraEntries() == null) {
			throw new NullPointerException(strings[8]);
		}
		decodeParms.add(parms);
		parms.getExtraEntries().put("", new PdfNumber(-1));
		parms.getExtraEntries().put(strings[7],
				new PdfNumber(width));
		parms.getExtraEntries().put(strings[10],
				new PdfNumber(height));
		if (sourceImage != null) {
			if (sourceImage.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
				if (sourceImage.getPalette() == null)
					sourceImage.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
				Color color = sourceImage.getPalette().getEntry(1);
				if (color.getR() == 0 && color.getG() == 0 && color.getB() == 0) {
					parms.getExtraEntries().put(strings[6],
							true);
				} else {
					Palette palette = new Palette(2);
					palette.setEntry(0, sourceImage.getPalette().getEntry(1));
					palette.setEntry(1, sourceImage.getPalette().getEntry(0));
					setPalette(palette);
				}
				if (sourceImage.getColorProfile() == null)
					sourceImage.setColorProfile(ColorProfile.fromSrgb());
				if (sourceImage.getColorProfile() != null
						&& paletteColorSpace != null)
					paletteColorSpace.setIccProfile(new PdfIccProfileStream(this,
							sourceImage.getColorProfile(), ColorSpaceType.DEVICE_RGB, 3));
			} else
				throw new IllegalArgumentException(strings[5]);
		}
		getFilter().add(PdfFilterName.CCITT_FAX_DECODE);
	}

	private PdfArray resetDecodeParms() {
		PdfArray decodeParms = (PdfArray) getDecodeParms();
		if (decodeParms == null) {
			decodeParms = new PdfArray();
			setDecodeParms(decodeParms);
		}
		decodeParms.clear();
		return decodeParms;
	}

	@Override
	protected void writeStream(XrefEntry stream, PdfDocumentWriter context)
			throws IOException {
		if (getStream() != null) {
			super.writeStream(stream, context);
			return;
		}
		AtalaImageInputStream imageDataStream = null;
		try {
			imageDataStream = new AtalaImageInputStream(sourceImage);
			long numBytes = writeStreamContents(imageDataStream, stream,
					context, getFilter(), getDecodeParms(),
					getCodecFactory(), false);
			if (!getFilter().isEmpty())
				setLength((int) numBytes);
		} finally {
			imageDataStream.close();
		}
	}

	protected PdfCodecFactory getCodecFactory() {
		return codecFactory;
	}

	private static PdfCompression[] bilevelFilters = { PdfCompression.CCITT_GROUP_4,
			PdfCompression.RUN_LENGTH, PdfCompression.LZW, PdfCompression.FLATE,
			PdfCompression.JBIG2 };

	private static PdfCompression[] defaultFilters = { PdfCompression.LZW,
			PdfCompression.FLATE, PdfCompression.RUN_LENGTH, PdfCompression.DCT,
			PdfCompression.JPX };

	private static PdfCompression[] eightBitFilters = { PdfCompression.LZW,
			PdfCompression.FLATE, PdfCompression.DCT, PdfCompression.RUN_LENGTH,
			PdfCompression.JPX };

	private static PdfCompression[] sixteenBitFilters = { PdfCompression.LZW,
			PdfCompression.FLATE, PdfCompression.JPX };

	private static PdfCompression[] cmykFilters = { PdfCompression.LZW,
			PdfCompression.FLATE, PdfCompression.DCT, PdfCompression.RUN_LENGTH };

	private static PdfCompression[] grayFilters = { PdfCompression.LZW,
			PdfCompression.FLATE, PdfCompression.DCT, PdfCompression.JPX };

	private static PdfCompression[] indexedFilters = { PdfCompression.LZW,
			PdfCompression.FLATE, PdfCompression.DCT, PdfCompression.RUN_LENGTH };

	private static PdfCompression[] jpxFilters = { PdfCompression.JPX };

	private static PdfCompression[] filtersFor(PixelFormat pixelFormat) {
		PdfCompression[] filters = null;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
			filters = bilevelFilters;
			break;
		case PIXEL_16BPP_GRAYSCALE:
			filters = sixteenBitFilters;
			break;
		case PIXEL_48BPP_BGR:
			filters = jpxFilters;
			break;
		case PIXEL_24BPP_BGR:
			filters = eightBitFilters;
			break;
		case PIXEL_32BPP_CMYK:
			filters = cmykFilters;
			break;
		case PIXEL_8BPP_GRAYSCALE:
			filters = grayFilters;
			break;
		case PIXEL_8BPP_INDEXED:
			filters = indexedFilters;
			break;
		case PIXEL_4BPP_INDEXED:
			filters = indexedFilters;
			break;
		default:
			filters = null;
		}
		return filters;
	}

	private static boolean containsFilter(PdfCompression[] filters,
			PdfCompression filter) {
		boolean rv = false;
		for (PdfCompression f : filters) {
			if (f == filter) {
				rv = true;
				break;
			}
		}
		return rv;
	}

	private static boolean isFilterAllowedForImage(AtalaImage image,
			PdfCompression filter) {
		PixelFormat px = image.getPixelFormat();
		return isFilterAllowedForFormat(px, filter);
	}

	private static boolean isFilterAllowedForFormat(PixelFormat pixelFormat,
			PdfCompression filter) {
		if (filter == PdfCompression.NONE)
			return true;
		PdfCompression[] filters = filtersFor(pixelFormat);
		if (filters == null)
			return false;
		return containsFilter(filters, filter);
	}

	private static boolean isFilterAllowedForColorSpace(ColorSpaceType colorSpace,
			int bitsPerComponent, PdfCompression filter) {
		if (filter == PdfCompression.NONE)
			return true;
		switch (colorSpace) {
		case DEVICE_CMYK:
			if (bitsPerComponent == 8)
				return isFilterAllowedForFormat(PixelFormat.PIXEL_32BPP_CMYK,
						filter);
			return false;
		case DEVICE_GRAY:
			if (bitsPerComponent == 1)
				return isFilterAllowedForFormat(
						PixelFormat.PIXEL_1BPP_INDEXED, filter);
			else if (bitsPerComponent == 8)
				return isFilterAllowedForFormat(
						PixelFormat.PIXEL_8BPP_GRAYSCALE, filter);
			else if (bitsPerComponent == 16)
				return isFilterAllowedForFormat(PixelFormat.PIXEL_16BPP_GRAYSCALE,
						filter);
			else
				return false;
		case DEVICE_RGB:
			if (bitsPerComponent == 8)
				return isFilterAllowedForFormat(PixelFormat.PIXEL_24BPP_BGR,
						filter);
			else if (bitsPerComponent == 16)
				return isFilterAllowedForFormat(PixelFormat.PIXEL_48BPP_BGR,
						filter);
			else
				return false;
		case INDEXED: {
			switch (bitsPerComponent) {
			case 1:
				return isFilterAllowedForFormat(PixelFormat.PIXEL_1BPP_INDEXED,
						filter);
			case 4:
				return isFilterAllowedForFormat(PixelFormat.PIXEL_4BPP_INDEXED,
						filter);
			case 8:
				return isFilterAllowedForFormat(PixelFormat.PIXEL_8BPP_INDEXED,
						filter);
			default:
				return false;
			}
		}
		default:
			return false;
		}
	}

	public static PdfCompression getBestCompression(AtalaImage image) {
		return getBestCompression(image.getPixelFormat());
	}

	public static PdfCompression getBestCompression(
			PixelFormat pixelFormat) {
		PdfCompression filter = PdfCompression.NONE;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
			if (jbig2Available)
				filter = PdfCompression.JBIG2;
			else
				filter = PdfCompression.CCITT_GROUP_4;
			break;
		case PIXEL_16BPP_GRAYSCALE:
		case PIXEL_8BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
			filter = PdfCompression.FLATE;
			break;
		case PIXEL_24BPP_BGR:
			if (jpxAvailable) {
				filter = PdfCompression.JPX;
			} else {
				filter = PdfCompression.FLATE;
			}
			break;
		case PIXEL_32BPP_CMYK:
		case PIXEL_8BPP_GRAYSCALE:
			filter = PdfCompression.DCT;
			break;
		default:
			throw new NotSupportedException(strings[16]);
		}
		return filter;
	}

	protected void releaseResources() {
		AtalaImage img = releaseImage();
		if (img != null)
			img.dispose();
	}

	public final boolean getUseLossyJb2Compression() {
		return useLossyJb2Compression;
	}

	public final void setUseLossyJb2Compression(boolean value) {
		useLossyJb2Compression = value;
	}

	@PdfProperty(flags = 8)
	public final PdfObjectType getType() {
		return PdfObjectType.X_OBJECT;
	}

	@PdfProperty(flags = 8)
	public final XObjectSubtype getSubtype() {
		return XObjectSubtype.IMAGE;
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

	@PdfProperty(flags = 30)
	public final ColorSpaceType getColorSpace() {
		return colorSpace;
	}

	@PdfProperty
	public final int getBitsPerComponent() {
		return bitsPerComponent;
	}

	public final void setBitsPerComponent(int value) {
		bitsPerComponent = value;
	}

	@PdfProperty(flags = 28)
	public final PdfRenderingIntent getIntent() {
		return intent;
	}

	@PdfProperty(flags = 4)
	public final boolean getImageMask() {
		return imageMask;
	}

	public static boolean defaultImageMask() {
		return false;
	}

	@PdfProperty(flags = 5)
	public final PdfStream getMask() {
		return mask;
	}

	@PdfRestricted
	@PdfProperty(flags = 4)
	public final boolean getInterpolate() {
		return interpolate;
	}

	public final void setInterpolate(boolean value) {
		interpolate = value;
	}

	public static Object[] restrictedInterpolate() {
		return new Object[] { false };
	}

	public static boolean defaultInterpolate() {
		return false;
	}

	@PdfRestricted(flags = 2)
	@PdfProperty(flags = 4, version = 1.3)
	public final PdfArray getAlternates() {
		return alternates;
	}

	@PdfProperty(flags = 5, version = 1.4)
	public final PdfImageContext getSMask() {
		return sMask;
	}

	public final void setSMask(PdfImageContext value) {
		sMask = value;
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final int getSMaskInData() {
		return sMaskInData;
	}

	public final void setSMaskInData(int value) {
		sMaskInData = value;
	}

	public static int defaultSMaskInData() {
		return 0;
	}

	@PdfProperty(flags = 4, version = 1.3)
	public final int getStructParent() {
		return structParent;
	}

	public final void setStructParent(int value) {
		structParent = value;
	}

	public static int defaultStructParent() {
		return 0;
	}

	@PdfProperty(flags = 5, version = 1.3)
	public final String getID() {
		return id;
	}

	public final void setID(String id) {
		this.id = id;
	}

	@PdfRestricted(flags = 2)
	@PdfProperty(flags = 4, version = 1.2)
	public final DelayableObject getOPI() {
		return opi;
	}

	@PdfProperty(flags = 4, version = 1.4)
	public final DelayableObject getMetadata() {
		return metadata;
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final DelayableObject getOC() {
		return oc;
	}

	public final int getJpegQuality() {
		return jpegQuality;
	}

	public final void setJpegQuality(int value) {
		jpegQuality = value;
	}

	public final double getJpeg2000CompressionFactor() {
		return jpeg2000Factor;
	}

	public final void setJpeg2000CompressionFactor(double value) {
		jpeg2000Factor = value;
	}

	static int widthOf(PdfImageContext image) {
		return image.width;
	}

	static int heightOf(PdfImageContext image) {
		return image.height;
	}

	static PdfIccProfileStream iccProfileOf(PdfImageContext image) {
		return image.iccProfile;
	}

	static ColorSpaceType colorSpaceOf(
			PdfImageContext image) {
		return image.colorSpace;
	}

	private static final String[] strings;

	// the string table is stored XOR-ed with a five-character key
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] cs = encoded[index].toCharArray();
			for (int pos = 0; pos < cs.length; pos++) {
				char key;
				switch (pos % 5) {
				case 0:
					key = '~';
					break;
				case 1:
					key = '\b';
					break;
				case 2:
					key = '.';
					break;
				case 3:
					key = '9';
					break;
				default:
					key = '>';
				}
				cs[pos] = (char) (cs[pos] ^ key);
			}
			decoded[index] = new String(cs).intern();
		}
		strings = decoded;
	}
}
