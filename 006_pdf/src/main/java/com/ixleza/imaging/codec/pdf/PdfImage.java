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
import com.ixleza.pdfdoc.midlevel.CodecFactory;
import com.ixleza.pdfdoc.midlevel.PdfColorSpace;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfFilter;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.pdfdoc.midlevel.PdfObjectWriter;
import com.ixleza.pdfdoc.midlevel.PdfOutputStream;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.PdfReference;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.RenderingIntent;
import com.ixleza.pdfdoc.midlevel.Restricted;
import com.ixleza.pdfdoc.midlevel.WriteContext;
import com.ixleza.pdfdoc.midlevel.WriteOptions;
import com.ixleza.pdfdoc.midlevel.XObjectSubtype;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class PdfImage extends PdfStream {
	// instance vars
	private int width;

	private int height;

	private PdfColorSpace colorSpace;

	private int bitsPerComponent;

	// metadata
	private RenderingIntent intent = RenderingIntent.NONE;

	private boolean imageMask = false;

	private PdfStream mask = null;

	private boolean interpolate = false;

	private PdfArray alternates = null;

	private PdfImage sMask = null;

	private int sMaskInData = 0;

	private int structParent = 0;

	private String id = null;

	private PdfDictionary opi = null;

	private PdfStream metadata = null;

	private PdfDictionary oc = null;

	// private parameters
	private PdfIndexedColorSpace paletteColorSpace = null;

	private AtalaImage sourceImage = null;

	private ImageFilter compression = ImageFilter.NONE;

	private int jpegQuality = 80;

	// optional filters
	private static boolean jpxAvailable = false;

	private static boolean jbig2Available = false;

	// color profile
	private PdfIccProfileStream iccProfile = null;

	private double jpeg2000Factor;

	private boolean useLossyJb2Compression = false;

	private ImageCodecFactory codecFactory = new ImageCodecFactory(this);

	public static PdfImage From32bppBgra(AtalaImage image, ImageFilter filter) {
		if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA) {
			throw new IllegalArgumentException(strings[11]);
		}
		AtalaImage img3bpp = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
		AtalaImage aImages[] = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
		AtalaImage smaskImg = aImages[3];
		PdfImage result = new PdfImage(img3bpp, filter);
		PdfImage sMask = new PdfImage(smaskImg, ImageFilter.FLATE);
		result.setSMask(sMask);
		return result;
	}

	// from AtalaImage
	public PdfImage(AtalaImage image) {
		this(image, ImageFilter.NONE);
	}

	public PdfImage(AtalaImage image, ImageFilter filter) {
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
		if (colorSpace == PdfColorSpace.INDEXED) {
			if (filter == ImageFilter.JBIG2) {
				colorSpace = PdfColorSpace.DEVICE_GRAY;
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

	public PdfImage(ImageInputStream stream, long streamOffset,
			long streamLength, int width, int height, int bitsPerComponent,
			PdfColorSpace colorSpace, ImageFilter filter) {
		super(stream, streamOffset, (int) streamLength);
		if (colorSpace == PdfColorSpace.INDEXED) {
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

	public PdfImage(ImageInputStream stream, long streamOffset,
			long streamLength, int width, int height, int bitsPerComponent,
			Palette palette, ImageFilter filter) {
		super(stream, streamOffset, (int) streamLength);
		colorSpace = PdfColorSpace.INDEXED;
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
		if (compression == ImageFilter.JBIG2) {
			if (!(jbig2Available)) {
				compression = ImageFilter.CCITT_GROUP_4;
			}
		} else if (compression == ImageFilter.JPX) {
			if (!(jpxAvailable)) {
				compression = ImageFilter.DCT;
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

	private static PdfColorSpace colorSpaceFor(
			PixelFormat pixelFormat) {
		PdfColorSpace colorSpace = null;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
		case PIXEL_8BPP_INDEXED:
			colorSpace = PdfColorSpace.INDEXED;
			break;
		case PIXEL_16BPP_GRAYSCALE:
		case PIXEL_8BPP_GRAYSCALE:
			colorSpace = PdfColorSpace.DEVICE_GRAY;
			break;
		case PIXEL_32BPP_CMYK:
			colorSpace = PdfColorSpace.DEVICE_CMYK;
			break;
		case PIXEL_24BPP_BGR:
			colorSpace = PdfColorSpace.DEVICE_RGB;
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
					.getColorProfile(), PdfColorSpace.DEVICE_RGB, 3));
		}
	}

	private void setPalette(Palette palette) {
		paletteColorSpace = new PdfIndexedColorSpace(this, palette);
	}

	protected boolean writeCustomProperty(String name, Object value,
			WriteOptions options, HashMap<String, PdfReference> existingRefs, PdfOutputStream stream,
			WriteContext context) throws IOException {
		if (name.equals(strings[3])
				&& (paletteColorSpace != null || iccProfile != null)) {
			PdfObjectWriter.writeName(strings[4], stream,
					context);
			if (paletteColorSpace != null) {
				PdfIccProfileStream paletteIccProfile = paletteColorSpace
						.getIccProfile();
				// the palette borrows the image profile only while it is written
				paletteColorSpace
						.setIccProfile(((paletteIccProfile != null) ? paletteIccProfile
								: iccProfile));
				PdfObjectWriter.writeReferencedObject(paletteColorSpace, stream,
						context);
				paletteColorSpace.setIccProfile(paletteIccProfile);
			} else
				PdfObjectWriter.writeReferencedObject(iccProfile, stream, context);
			return true;
		}
		WriteOptions tempOpts = new WriteOptions(options);
		tempOpts.setFlags(tempOpts.getFlags() & ~2);
		try {
			return super.writeProperty(name, value, tempOpts,
					existingRefs, stream, context);
		} finally {
			tempOpts.setFlags(tempOpts.getFlags() | 2);
		}
	}

	@Override
	public void toStream(PdfOutputStream stream, WriteContext context) {
		PdfColorSpace colorSpaceToCheck = ((colorSpace == PdfColorSpace.INDEXED) ? PdfColorSpace.DEVICE_RGB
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
		case DCT:
			addDctFilter();
			break;
		default:
			throw new IllegalArgumentException(strings[17] + compression);
		}
	}

	private void addDctFilter() {
		getFilter().add(PdfFilter.DCT_DECODE);
	}

	private void addFlateFilter() {
		getFilter().add(PdfFilter.FLATE_DECODE);
	}

	private void addCcittFilter() {
		PdfArray decodeParms = resetDecodeParms();
		if (decodeParms == null) {
			throw new NullPointerException(strings[9]);
		}
		PdfDictionary parms = new PdfDictionary();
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
							sourceImage.getColorProfile(), PdfColorSpace.DEVICE_RGB, 3));
			} else
				throw new IllegalArgumentException(strings[5]);
		}
		getFilter().add(PdfFilter.CCITT_FAX_DECODE);
	}

	private PdfArray resetDecodeParms() {
		PdfArray decodeParms = getDecodeParms();
		if (decodeParms == null) {
			decodeParms = new PdfArray();
			setDecodeParms(decodeParms);
		}
		decodeParms.clear();
		return decodeParms;
	}

	@Override
	protected void writeStream(PdfOutputStream stream, WriteContext context)
			throws IOException {
		if (getStream() != null)
			super.writeStream(stream, context);
		ImageDataStream imageDataStream = null;
		try {
			imageDataStream = new ImageDataStream(sourceImage);
			long numBytes = writeStreamContents(imageDataStream, stream,
					context, getFilter(), getDecodeParms(),
					getCodecFactory(), false);
			if (!getFilter().isEmpty())
				getLength().setIValue((int) numBytes);
		} finally {
			imageDataStream.close();
		}
	}

	protected CodecFactory getCodecFactory() {
		return codecFactory;
	}

	private static ImageFilter[] bilevelFilters = { ImageFilter.CCITT_GROUP_4,
			ImageFilter.RUN_LENGTH, ImageFilter.LZW, ImageFilter.FLATE,
			ImageFilter.JBIG2 };

	private static ImageFilter[] defaultFilters = { ImageFilter.LZW,
			ImageFilter.FLATE, ImageFilter.RUN_LENGTH, ImageFilter.DCT,
			ImageFilter.JPX };

	private static ImageFilter[] eightBitFilters = { ImageFilter.LZW,
			ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.JPX };

	private static ImageFilter[] sixteenBitFilters = { ImageFilter.LZW,
			ImageFilter.FLATE, ImageFilter.JPX };

	private static ImageFilter[] cmykFilters = { ImageFilter.LZW,
			ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.RUN_LENGTH,
			ImageFilter.JPX };

	private static ImageFilter[] grayFilters = { ImageFilter.LZW,
			ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.RUN_LENGTH };

	private static ImageFilter[] indexedFilters = { ImageFilter.LZW,
			ImageFilter.FLATE, ImageFilter.DCT, ImageFilter.RUN_LENGTH };

	private static ImageFilter[] jpxFilters = { ImageFilter.JPX };

	private static ImageFilter[] filtersFor(PixelFormat pixelFormat) {
		ImageFilter[] filters = null;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
			filters = bilevelFilters;
			break;
		case PIXEL_16BPP_GRAYSCALE:
			filters = defaultFilters;
			break;
		case PIXEL_48BPP_BGR:
			filters = jpxFilters;
			break;
		case PIXEL_24BPP_BGR:
			filters = eightBitFilters;
			break;
		case PIXEL_32BPP_CMYK:
			filters = sixteenBitFilters;
			break;
		case PIXEL_8BPP_GRAYSCALE:
			filters = cmykFilters;
			break;
		case PIXEL_8BPP_INDEXED:
			filters = grayFilters;
			break;
		case PIXEL_4BPP_INDEXED:
			filters = indexedFilters;
			break;
		default:
			filters = null;
		}
		return filters;
	}

	private static boolean containsFilter(ImageFilter[] filters,
			ImageFilter filter) {
		boolean rv = false;
		for (ImageFilter f : filters) {
			if (f == filter) {
				rv = true;
				break;
			}
		}
		return rv;
	}

	private static boolean isFilterAllowedForImage(AtalaImage image,
			ImageFilter filter) {
		PixelFormat px = image.getPixelFormat();
		return isFilterAllowedForFormat(px, filter);
	}

	private static boolean isFilterAllowedForFormat(PixelFormat pixelFormat,
			ImageFilter filter) {
		if (filter == ImageFilter.NONE)
			return true;
		ImageFilter[] filters = filtersFor(pixelFormat);
		if (filters == null)
			return false;
		return containsFilter(filters, filter);
	}

	private static boolean isFilterAllowedForColorSpace(PdfColorSpace colorSpace,
			int bitsPerComponent, ImageFilter filter) {
		if (filter == ImageFilter.NONE)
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

	public static ImageFilter getBestCompression(AtalaImage image) {
		return getBestCompression(image.getPixelFormat());
	}

	public static ImageFilter getBestCompression(
			PixelFormat pixelFormat) {
		ImageFilter filter = ImageFilter.NONE;
		switch (pixelFormat) {
		case PIXEL_1BPP_INDEXED:
			if (jbig2Available)
				filter = ImageFilter.JBIG2;
			else
				filter = ImageFilter.CCITT_GROUP_4;
			break;
		case PIXEL_16BPP_GRAYSCALE:
		case PIXEL_8BPP_INDEXED:
		case PIXEL_4BPP_INDEXED:
			filter = ImageFilter.FLATE;
			break;
		case PIXEL_24BPP_BGR:
			if (jpxAvailable) {
				filter = ImageFilter.JPX;
			} else {
				filter = ImageFilter.FLATE;
			}
			break;
		case PIXEL_32BPP_CMYK:
		case PIXEL_8BPP_GRAYSCALE:
			filter = ImageFilter.DCT;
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
	public final PdfColorSpace getColorSpace() {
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
	public final RenderingIntent getIntent() {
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

	@Restricted
	@PdfProperty(flags = 4)
	public final boolean getInterpolate() {
		return interpolate;
	}

	public final void setInterpolate(boolean value) {
		interpolate = value;
	}

	public static Object[] restrictedInterpolate() {
		Object[] allowedValues = { false };
		return allowedValues;
	}

	public static boolean defaultInterpolate() {
		return false;
	}

	@Restricted(flags = 2)
	@PdfProperty(flags = 4, version = 1.3)
	public final PdfArray getAlternates() {
		return alternates;
	}

	@PdfProperty(flags = 5, version = 1.4)
	public final PdfImage getSMask() {
		return sMask;
	}

	public final void setSMask(PdfImage value) {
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

	@Restricted(flags = 2)
	@PdfProperty(flags = 4, version = 1.2)
	public final PdfDictionary getOPI() {
		return opi;
	}

	@PdfProperty(flags = 4, version = 1.4)
	public final PdfDictionary getMetadata() {
		return metadata;
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final PdfDictionary getOC() {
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

	static int widthOf(PdfImage image) {
		return image.width;
	}

	static int heightOf(PdfImage image) {
		return image.height;
	}

	static PdfIccProfileStream iccProfileOf(PdfImage image) {
		return image.iccProfile;
	}

	static PdfColorSpace colorSpaceOf(
			PdfImage image) {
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
