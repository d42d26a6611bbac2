/*
 * Wraps a raster image as a PDF image XObject stream. Constructors take width, height, bits per
 * component and color space either from an AtalaImage's pixel format or, for data that is already
 * encoded, directly from an ImageInputStream's caller, and check the requested compression against
 * per-format filter tables. normalizeFilter then swaps JBIG2 for CCITT Group 4, or JPX for DCT,
 * when the matching static codec flag is off. On output, toStream checks the document's color
 * settings and adds the Filter entry (plus CCITT decode parameters), and writeStream encodes the
 * held image unless raw stream data was supplied.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.pdf.AtalaImageInputStream;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Image XObject.
 */
@AtalaInternal
public class PdfImageObject extends PdfStream {

    /**
     * Pixel columns; fixed by the constructor from the image or the caller, and also written into
     * the CCITT decode parameters.
     */
    private int width;
    
    private int height;

    /**
     * INDEXED means the colors live in the palette; toStream checks DEVICE_RGB against the
     * document settings in its place.
     */
    private ColorSpaceType colorSpace;
    
    /**
     * For indexed images this holds the bits per palette index (1, 4 or 8) rather than per color
     * channel.
     */
    private int bitsPerComponent;

    /**
     * Starts at NONE; only a getter is shown.
     */
    private PdfRenderingIntent intent = PdfRenderingIntent.NONE;

    private boolean imageMask = false;

    private PdfStream mask = null;

    private boolean interpolate = false;

    /**
     * PDF Spec 1.3
     */
    private PdfArray alternates = null;

    /**
     * PDF Spec 1.4
     */
    private PdfImageObject sMask = null;

    /**
     * PDF Spec 1.5
     */
    private int sMaskInData = 0;

    /**
     * PDF Spec 1.3
     */
    private int structParent = 0;

    /**
     * PDF Spec 1.3
     */
    private String id = null;

    /**
     * PDF Spec 1.2
     * Open Prepress Interface (OPI)
     */
    private DelayableObject opi = null;

    /**
     * PDF Spec 1.4
     */
    private PdfStream metadata = null;

    /**
     * PDF Spec 1.5
     * Optional Content Group or Membership Dictionary
     */
    private DelayableObject oc = null;

    //// Extra stuff we need

    /** Palette for paletted images. */
    private IndexedColorSpace palette = null;
    
    /** The image we'll be using. */
    private AtalaImage image = null;
    
    /** The compression we'll be using. */
    private PdfCompression compression = PdfCompression.NONE;
    
    /** The JPEG quality we'll use when we're in JPEG mode. */
    private int jpegQuality = 80;
    
    /** Indicates that the JPEG 2000 codec is available. */
    private static boolean jpxEnabled = false;
    
    /** Indicates that the JBIG2 codec is available. */
    private static boolean jbig2Enabled = false;

    /** The color profile for the image. */
    private IccProfileStream iccProfile = null;

    /** JPEG 2000 compression factor. */
    private double jpeg2000CompressionFactor;

    /** Use lossy JBIG2 compression for this image. */
    private boolean useLossyJb2Compression = false;

    /**
     * Built with this object at construction, returned by getCodecFactory and handed to
     * writeStreamContents when the held image is encoded.
     */
    private PdfStreamCodecFactory codecFactory = new PdfStreamCodecFactory(this);

    /**
     * Compressions allowed for 1bpp indexed images, also used for 1-bit DEVICE_GRAY and INDEXED
     * raw streams; containsCompression only tests membership, so the order carries no meaning.
     */
    private static PdfCompression[] bilevelFilters = new PdfCompression[] {
        PdfCompression.CCITT_GROUP_4,
        PdfCompression.RUN_LENGTH,
        PdfCompression.LZW,
        PdfCompression.FLATE,
        PdfCompression.JBIG2
    };

    private static PdfCompression[] defaultFilters = new PdfCompression[] {
        PdfCompression.LZW,
        PdfCompression.FLATE,
        PdfCompression.RUN_LENGTH,
        PdfCompression.DCT,
        PdfCompression.JPX
    };

    private static PdfCompression[] grayscaleFilters = new PdfCompression[] {
        PdfCompression.LZW,
        PdfCompression.FLATE,
        PdfCompression.DCT,
        PdfCompression.JPX
    };

    /**
     * 16-bit grayscale allows neither DCT nor run length.
     */
    private static PdfCompression[] sixteenBitFilters = new PdfCompression[] {
        PdfCompression.LZW,
        PdfCompression.FLATE,
        PdfCompression.JPX
    };

    /**
     * Used for 24bpp BGR images and for 8-bit DEVICE_RGB raw streams.
     */
    private static PdfCompression[] colorFilters = new PdfCompression[] {
        PdfCompression.LZW,
        PdfCompression.FLATE,
        PdfCompression.DCT,
        PdfCompression.RUN_LENGTH,
        PdfCompression.JPX
    };

    /**
     * CMYK accepts everything the color list does except JPX.
     */
    private static PdfCompression[] cmykFilters = new PdfCompression[] {
        PdfCompression.LZW,
        PdfCompression.FLATE,
        PdfCompression.DCT,
        PdfCompression.RUN_LENGTH
    };

    /**
     * Shared by 4bpp and 8bpp indexed images and by 4- and 8-bit INDEXED raw streams.
     */
    private static PdfCompression[] paletteFilters = new PdfCompression[] {
        PdfCompression.LZW,
        PdfCompression.FLATE,
        PdfCompression.DCT,
        PdfCompression.RUN_LENGTH
    };

    /**
     * The only compression accepted for 48bpp BGR, which is also what 16-bit DEVICE_RGB raw
     * streams are checked against.
     */
    private static PdfCompression[] jpxFilters = new PdfCompression[] {
        PdfCompression.JPX
    };




    /**
     * Splits a BGRA image into a 24bpp color image compressed as requested, plus a soft mask taken
     * from the fourth element of the array splitChannels returns, always Flate-compressed.
     * compressionType is checked by the constructor against the 24bpp BGR list, so for example
     * CCITT_GROUP_4 throws there. Any format other than 32bpp BGRA throws before either image is
     * built.
     */
    public static PdfImageObject From32bppBgra(AtalaImage image, 
        PdfCompression compressionType)
    {
        if (image.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
            throw new IllegalArgumentException(messages[6]);

        AtalaImage newImage = image.getChangedPixelFormat(
            PixelFormat.PIXEL_24BPP_BGR);

        AtalaImage alphaImage = image.splitChannels(
            EnumSet.of(Channels.CHANNEL_4))[3];
        
        PdfImageObject imageObject = new PdfImageObject(newImage, compressionType);
        imageObject.setSMask(new PdfImageObject(alphaImage, PdfCompression.FLATE));
        return imageObject;
    }

    public PdfImageObject(AtalaImage image) {
        // NONE always passes the compression check, so only an unsupported pixel format can make
        // this throw.
        this(image, PdfCompression.NONE);
    }

    /**
     * Compression is validated before any field is set, so a rejected call leaves nothing
     * half-built. bitsPerComponentFor and colorSpaceFor throw for formats outside their switches,
     * such as 32bpp BGRA, which has to go through From32bppBgra.
     */
    public PdfImageObject(AtalaImage image, PdfCompression compressionType) {
        if (image == null)
            throw new IllegalArgumentException(messages[10]);

        if (!isImageCompressionAllowed(image, compressionType))
            throw new IllegalArgumentException(messages[11]);

        width = image.getWidth();
        height = image.getHeight();
        // For example PIXEL_24BPP_BGR gives 8 bits per component with a DEVICE_RGB color space,
        // and PIXEL_16BPP_GRAYSCALE gives 16 with DEVICE_GRAY.
        bitsPerComponent = bitsPerComponentFor(image.getPixelFormat());
        colorSpace = colorSpaceFor(image.getPixelFormat());
        // Indexed images requested as JBIG2 get no palette and are declared gray; every other
        // indexed image builds its palette from the image.
        if (colorSpace == ColorSpaceType.INDEXED) {
            if (compressionType == PdfCompression.JBIG2) {
                // JBIG2 images are written with a gray colorspace.
                colorSpace = ColorSpaceType.DEVICE_GRAY;
            } else {
                initFromImage(image);
            }
        }
        else
        {
            // Grayscale images never get an ICC stream here, even when they carry a profile.
            if (image.getColorProfile() != null && !PixelFormatUtilities.isGray(image.getPixelFormat())) {
                // The component count is the color depth divided by 8, so 24bpp BGR gives 3 and
                // 32bpp CMYK gives 4.
                iccProfile = new IccProfileStream(this,
                        image.getColorProfile(),
                        colorSpace,
                        image.getColorDepth() / 8);
            }
        }
        // The image is kept so writeStream can encode it later; it stays owned by this object
        // until releaseImage or releaseResources.
        this.image = image;
        compression = compressionType;

        // Runs after validation, so the requested filter is what gets checked; a JBIG2 request for
        // a 1bpp image passes and may then be turned into CCITT Group 4.
        normalizeFilter();
    }

    /**
     * Describes image data already present in a stream from offset for length bytes, narrowed to
     * int. isCompressionAllowed maps the color space and bit depth onto a pixel format:
     * DEVICE_GRAY at 1 bit with CCITT_GROUP_4 is accepted through the bilevel list, while
     * DEVICE_RGB at 16 bits with DCT is checked against the JPX-only list and throws PdfException.
     */
    public PdfImageObject(ImageInputStream stream, long offset, long length, 
        int width, int height, int bitsPerComponent, ColorSpaceType colorSpace, 
        PdfCompression compressionType) 
    {
        super(stream, offset, (int)length);

        // This overload has no palette to attach, so indexed data has to use the constructor that
        // takes one.
        if (colorSpace == ColorSpaceType.INDEXED)
        {
            throw new PdfException(messages[13]);
        }

        if (!isCompressionAllowed(colorSpace, bitsPerComponent, compressionType))
            throw new PdfException(messages[12]);

        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        this.compression = compressionType;

        normalizeFilter();
    }

    /**
     * Indexed data in a stream; bitsPerPixel is stored as bitsPerComponent, so 8 with DCT passes
     * through the palette list, while 2 matches no case and is rejected.
     */
    public PdfImageObject(ImageInputStream stream, long offset, long length,
                          int width, int height, int bitsPerPixel, Palette palette, 
                          PdfCompression compressionType)
    {
        super(stream, offset, (int)length);

        this.colorSpace = ColorSpaceType.INDEXED;

        if (!isCompressionAllowed(colorSpace, bitsPerPixel, compressionType))
            throw new PdfException(messages[15]);

        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerPixel;
        this.compression = compressionType;

        normalizeFilter();

        // Runs last, after the filter has been normalized; the Palette is wrapped in a new
        // IndexedColorSpace owned by this object.
        applyPalette(palette);
    }

    /**
     * Hands ownership of the image to the caller and clears the field, so a second call returns
     * null and releaseResources will not dispose it.
     */
    public AtalaImage releaseImage() {
        if (image == null)
            return null;
        
        AtalaImage released = image;
        image = null;
        return released;
    }

    // Makes sure that the compression filter around is acceptable.
    // If not replaces with one that is.
    private void normalizeFilter() {
        // Example: JPX requested while jpxEnabled is false is stored as DCT. Both flags start
        // false.
        if (compression == PdfCompression.JBIG2 && !jbig2Enabled)
            compression = PdfCompression.CCITT_GROUP_4;
        else if (compression == PdfCompression.JPX && !jpxEnabled)
            compression = PdfCompression.DCT;
    }

    /**
     * Bits per component rather than per pixel: 24bpp BGR and 32bpp CMYK both give 8. Any format
     * not listed throws.
     */
    private static int bitsPerComponentFor(PixelFormat pixelFormat) {
        switch (pixelFormat) {
            case PIXEL_1BPP_INDEXED:
                return 1;
            case PIXEL_4BPP_INDEXED:
                return 4;
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_24BPP_BGR:
            case PIXEL_32BPP_CMYK:
                return 8;
            case PIXEL_16BPP_GRAYSCALE:
                return 16;
            default:
                throw new IllegalArgumentException(messages[17]);
        }
    }

    /**
     * Every indexed depth maps to INDEXED and both gray depths map to DEVICE_GRAY; anything else
     * throws.
     */
    private static ColorSpaceType colorSpaceFor(PixelFormat pixelFormat) {
        switch (pixelFormat) {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                return ColorSpaceType.INDEXED;
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE:
                return ColorSpaceType.DEVICE_GRAY;
            case PIXEL_24BPP_BGR:
                return ColorSpaceType.DEVICE_RGB;
            case PIXEL_32BPP_CMYK:
                return ColorSpaceType.DEVICE_CMYK;
            default:
                throw new IllegalArgumentException(messages[7]);
        }
    }

    /**
     * The palette's ICC profile is always built as a three-component DEVICE_RGB profile, whatever
     * the image's own format.
     */
    private void initFromImage(AtalaImage image) {
        this.palette = new IndexedColorSpace(this, image.getPalette());
        if (image.getColorProfile() != null) {
            IccProfileStream profile = new IccProfileStream(this,
                    image.getColorProfile(),
                    ColorSpaceType.DEVICE_RGB,
                    3);
            palette.setIccProfile(profile);
        }
    }

    private void applyPalette(Palette palette) {
        // Replaces any palette already held; the CCITT path uses this to install a swapped copy.
        this.palette = new IndexedColorSpace(this, palette);
    }

    /**
     * When propertyName matches the ninth messages entry and a palette or ICC profile exists, a
     * name and then a reference to the palette (or, without a palette, the profile) are written,
     * and true is returned. Any other property goes to super.writeProperty with the CUSTOM bit
     * cleared in a new WriteTracker built from writeFlags, leaving the caller's writeFlags object
     * untouched.
     */
    protected boolean writeCustomProperty(String propertyName, 
                                          Object value,
                                          WriteTracker writeFlags,
                                          HashMap<String, PropertyWriter> writtenIndirectProperties,
                                          XrefEntry writer,
                                          PdfDocumentWriter context)
        throws IOException
    {
        // The palette or the color profile is written in place of this property.
        if (propertyName.equals(messages[9]) && (palette != null || iccProfile != null)) {
            PdfWritableObject.writeName(messages[8], writer, context);
            if (palette == null) {
                PdfWritableObject.writeReferencedObject(iccProfile, writer, context);
            } else {
                // See if the palette has one already, if it doesn't, use 
                // ours. And be sure to clean up.
                IccProfileStream oldProfile = palette.getIccProfile();
                // This object's profile is lent to the palette only while it is written, and only
                // if the palette has none; the palette's own value is restored straight after, so
                // later writes see the palette unchanged.
                palette.setIccProfile(oldProfile != null ?
                                      oldProfile
                                      : iccProfile);
                PdfWritableObject.writeReferencedObject(palette, writer, context);
                palette.setIccProfile(oldProfile);
            }
            return true;
        } else {
            WriteTracker withoutCustom = new WriteTracker(writeFlags);
            withoutCustom.setFlags(withoutCustom.getFlags() & ~WriteTracker.CUSTOM);
            try {
                return super.writeProperty(propertyName, value, withoutCustom,
                                           writtenIndirectProperties,
                                           writer, context);
            } finally {
                withoutCustom.setFlags(withoutCustom.getFlags() | WriteTracker.CUSTOM);
            }
        }
    }

    @Override
    public void toStream(XrefEntry writer, PdfDocumentWriter context) {
        // Indexed images are checked as DEVICE_RGB, while the exception text still names the real
        // color space next to the document's global one.
        ColorSpaceType checkedColor = colorSpace == ColorSpaceType.INDEXED
                ? ColorSpaceType.DEVICE_RGB
                : colorSpace;
        if (!context.areColorSettingsAcceptable(checkedColor))
            throw new PdfException(messages[19] + colorSpace.nameString() + messages[20] + context.getGlobalColorspace().nameString() + messages[18]);

        // Filters are added before the superclass write; each call first clears the CCITT decode
        // parameters, though other filter names are appended again.
        addStreamFilter();

        super.toStream(writer, context);
    }

    private void addStreamFilter() {
        // Generate the filter entry we need.
        switch (compression) {
            case CCITT_GROUP_4:
                addCcittFilter();
                break;
            case DCT:
                addDctFilter();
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
            case NONE:
                break;
            default:
                throw new IllegalArgumentException(messages[14] + compression);
        }
    }

    private void addDctFilter() {
        getFilter().add(PdfFilterName.DCT_DECODE);
    }

    private void addFlateFilter() {
        getFilter().add(PdfFilterName.FLATE_DECODE);
    }

    /**
     * Rebuilds the decode parameter array with one dictionary holding a fixed -1, the width and
     * the height. When an image is held it must be 1bpp indexed, or IllegalArgumentException is
     * thrown. Stream-built objects skip the palette work and get only the three numbers.
     */
    private void addCcittFilter() {
        // have to create decode parms!
        PdfArray decodeParms = getOrCreateDecodeParms();
        if (decodeParms == null)
            throw new NullPointerException(messages[1]);

        DelayableObject ccp = new DelayableObject();

        if (ccp.getExtraEntries() == null)
            throw new NullPointerException(messages[2]);

        decodeParms.add(ccp);
        ccp.getExtraEntries().put("", new PdfNumber(-1));
        ccp.getExtraEntries().put(messages[3], new PdfNumber(width));
        ccp.getExtraEntries().put(messages[0], new PdfNumber(height));

        if (image != null) {
            if (image.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
                // A missing palette is set on the caller's image itself, as black and white,
                // before its entries are read.
                if (image.getPalette() == null) {
                    image.setPalette(
                        new Palette(PaletteType.BLACK_AND_WHITE));
                }
                
                // We may need to invert the palette entries.
                Color color = image.getPalette().getEntry(1);
                // Example: entry 0 white and entry 1 black adds the boolean flag entry. Entry 0
                // black and entry 1 white instead installs a swapped copy (white, black) on this
                // object.
                if (color.getR() == 0 && color.getG() == 0 && color.getB() == 0) {
                    // In this case, the color for 1 is black.
                    ccp.getExtraEntries().put(messages[5], true);
                } else {
                    // We have to make a copy so that the image we pass
                    // in is untouched!!!
                    Palette palette = new Palette(2);
                    palette.setEntry(0, image.getPalette().getEntry(1));
                    palette.setEntry(1, image.getPalette().getEntry(0));
                    applyPalette(palette);
                }
                
                // Need to set back the color profile.
                if (image.getColorProfile() == null)
                    // Do sRGB
                    image.setColorProfile(ColorProfile.fromSrgb());
                // Here palette means the field again; the block's local palette is no longer in
                // scope. The profile is built as three-component RGB.
                if (image.getColorProfile() != null && palette != null) {
                    palette.setIccProfile(new IccProfileStream(this,
                            image.getColorProfile(),
                            ColorSpaceType.DEVICE_RGB,
                            3));
                }
                
            } else {
                throw new IllegalArgumentException(messages[4]);
            }
        }

        // Added after the decode parameters are filled, whichever palette branch ran.
        getFilter().add(PdfFilterName.CCITT_FAX_DECODE);
    }

    /**
     * Existing decode parameters are cast to PdfArray. They are always cleared, so a second call
     * starts empty rather than stacking dictionaries.
     */
    private PdfArray getOrCreateDecodeParms() {
        PdfArray decodeParms = (PdfArray) getDecodeParms();
        if (decodeParms == null) {
            decodeParms = new PdfArray();
            setDecodeParms(decodeParms);
        }

        decodeParms.clear();
        
        return decodeParms;
    }

    @Override
    protected void writeStream(XrefEntry writer, PdfDocumentWriter context)
        throws IOException
    {
        // When the constructor received raw encoded data, the superclass writes it; otherwise the
        // held image is encoded.
        if (getStream() != null)
            super.writeStream(writer, context);
        else {
            AtalaImageInputStream inputStream = null;
            try {
                inputStream = new AtalaImageInputStream(image);
                // The image is fed through AtalaImageInputStream with this object's filters,
                // decode parameters and codec factory; the returned length is stored, narrowed to
                // int, only when a filter is present.
                long origLen = writeStreamContents(inputStream,
                                                   writer,
                                                   context,
                                                   getFilter(),
                                                   getDecodeParms(),
                                                   getCodecFactory(),
                                                   false);
                if (!getFilter().isEmpty())
                    setLength((int)origLen);
            } finally {
                // Closed in finally so the stream over the image is released even when encoding
                // throws.
                if (inputStream != null)
                    inputStream.close();
            }
        }
    }

    /**
     * Subclasses can override this to supply a different factory to writeStream.
     */
    protected PdfCodecFactory getCodecFactory() {
        return codecFactory;
    }

    // Which filters we allow for each pixel format.
    private static PdfCompression[] compressionsFor(PixelFormat pixelFormat) {
        switch (pixelFormat) {
            case PIXEL_1BPP_INDEXED:
                return bilevelFilters;
            case PIXEL_16BPP_GRAYSCALE:
                return sixteenBitFilters;
            case PIXEL_48BPP_BGR:
                return jpxFilters;
            case PIXEL_24BPP_BGR:
                return colorFilters;
            case PIXEL_32BPP_CMYK:
                return cmykFilters;
            case PIXEL_8BPP_GRAYSCALE:
                return grayscaleFilters;
            case PIXEL_8BPP_INDEXED:
                return paletteFilters;
            case PIXEL_4BPP_INDEXED:
                return paletteFilters;
        }

        return null;
    }

    /**
     * A linear identity scan, which works because the values are enum constants.
     */
    private static boolean containsCompression(PdfCompression[] compressions, PdfCompression toFind) {
        for (PdfCompression compression : compressions)
            if (compression == toFind)
                return true;
        return false;
    }
    
    private static boolean isImageCompressionAllowed(AtalaImage image,
                                                     PdfCompression compressionType) {
        return isFormatCompressionAllowed(image.getPixelFormat(), compressionType);
    }
    
    /**
     * NONE passes before the lookup, so even a format with no list accepts it.
     */
    private static boolean isFormatCompressionAllowed(PixelFormat pixelFormat, PdfCompression compressionType) {
        // We can always use no filter.
        if (compressionType == PdfCompression.NONE)
            return true;
        
        PdfCompression[] types = compressionsFor(pixelFormat);
        
        if (types == null)
            return false;
        
        return containsCompression(types, compressionType);
    }

    /**
     * Checks raw-stream parameters by mapping the color space and bit depth onto the pixel format
     * whose list applies; unmatched bit depths and color spaces return false. Example: INDEXED at
     * 4 bits with RUN_LENGTH uses the 4bpp list and passes.
     */
    private static boolean isCompressionAllowed(ColorSpaceType colorSpace,
                                                int bitsPerPixel,
                                                PdfCompression compressionType) 
    {
        // We can always use no filter.
        if (compressionType == PdfCompression.NONE)
            return true;
        
        switch (colorSpace) {
            case DEVICE_RGB:
                if (bitsPerPixel == 8)
                    return isFormatCompressionAllowed(PixelFormat.PIXEL_24BPP_BGR, compressionType);

                if (bitsPerPixel == 16)
                    return isFormatCompressionAllowed(PixelFormat.PIXEL_48BPP_BGR, compressionType);

                return false;
                
            case DEVICE_GRAY:
                switch (bitsPerPixel) {
                    case 1:
                        return isFormatCompressionAllowed(PixelFormat.PIXEL_1BPP_INDEXED, compressionType);
                    case 8:
                        return isFormatCompressionAllowed(PixelFormat.PIXEL_8BPP_GRAYSCALE, compressionType);
                    case 16:
                        return isFormatCompressionAllowed(PixelFormat.PIXEL_16BPP_GRAYSCALE, compressionType);
                    default:
                        return false;
                }
                
            case DEVICE_CMYK:
                if (bitsPerPixel == 8)
                    return isFormatCompressionAllowed(PixelFormat.PIXEL_32BPP_CMYK, compressionType);
                return false;
                
            case INDEXED:
                switch (bitsPerPixel) {
                    case 1:
                        return isFormatCompressionAllowed(PixelFormat.PIXEL_1BPP_INDEXED, compressionType);
                    case 4:
                        return isFormatCompressionAllowed(PixelFormat.PIXEL_4BPP_INDEXED, compressionType);
                    case 8:
                        return isFormatCompressionAllowed(PixelFormat.PIXEL_8BPP_INDEXED, compressionType);
                    default:
                        return false;
                }
        }
        
        return false;
    }

    public static PdfCompression getBestCompression(AtalaImage image) {
        return getBestCompression(image.getPixelFormat());
    }

    /**
     * Each result is in that format's allowed list: 1bpp prefers JBIG2 and 24bpp prefers JPX only
     * when their codec flags are on, falling back to CCITT Group 4 and Flate. 8bpp grayscale and
     * CMYK get lossy DCT. Other formats, such as 48bpp BGR, throw NotSupportedException.
     */
    public static PdfCompression getBestCompression(PixelFormat format) {
        switch (format) {
            case PIXEL_1BPP_INDEXED:
                if (jbig2Enabled)
                    return PdfCompression.JBIG2;
                return PdfCompression.CCITT_GROUP_4;
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_16BPP_GRAYSCALE:
                return PdfCompression.FLATE;
            case PIXEL_24BPP_BGR:
                if (jpxEnabled)
                    return PdfCompression.JPX;
                else
                    return PdfCompression.FLATE;
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_32BPP_CMYK:
                return PdfCompression.DCT;
            default:
                break;
        }
        throw new NotSupportedException(messages[16]);
    }

    /**
     * Goes through releaseImage, so the field is cleared before disposal and a repeat call finds
     * nothing to dispose.
     */
    protected void releaseResources() {
        AtalaImage image = releaseImage();
        if (image != null) {
            image.dispose();
        }
    }
    
    /**
     * Only stored and returned here.
     */
    public final boolean getUseLossyJb2Compression() {
        return useLossyJb2Compression;
    }
    
    public final void setUseLossyJb2Compression(boolean value) {
        useLossyJb2Compression = value;
    }

    @PdfProperty(flags=8)
    public final PdfObjectType getType() {
        return PdfObjectType.X_OBJECT;
    }


    @PdfProperty(flags=8)
    public final XObjectSubtype getSubtype() {
        return XObjectSubtype.IMAGE;
    }


    /**
     * Gets the images width in pixels.
     */
    @PdfProperty
    public final int getWidth() {
        return width;
    }

    public final void setWidth(int pValue) {
        width = pValue;
    }

    /**
     * Gets the images height in pixels.
     */
    @PdfProperty
    public final int getHeight() {
        return height;
    }

    public final void setHeight(int pValue) {
        height = pValue;
    }

    /**
     * Gets the ColorSpace.
     */
    @PdfProperty(flags=30)
    public final ColorSpaceType getColorSpace() {
        // Has no setter; it is fixed at construction, with indexed JBIG2 images turned into
        // DEVICE_GRAY there.
        return colorSpace;
    }

    /**
     * Gets the bits per component.
     */
    @PdfProperty
    public final int getBitsPerComponent() {
        return bitsPerComponent;
    }

    /**
     * No check against colorSpace or the filter tables, unlike the constructors.
     */
    public final void setBitsPerComponent(int pValue) {
        bitsPerComponent = pValue;
    }

    /**
     * Gets the rendering intent.
     */
    @PdfProperty(flags=28)
    public final PdfRenderingIntent getIntent() {
        return intent;
    }

    /**Gets the ImageMask.
     */
    @PdfProperty(flags=4)
    public final boolean getImageMask() {
        // No setter is shown, so this stays false, matching defaultImageMask.
        return imageMask;
    }

    public static boolean defaultImageMask() {
        return false;
    }

    /**
     * Gets the mask for the PdfImageObject.
     */
    @PdfProperty(flags=5)
    public final PdfStream getMask() {
        return mask;
    }

    /**
     * Gets whether interpolation should occur.
     */
    @PdfRestricted
    @PdfProperty(flags=4)
    public final boolean getInterpolate() {
        return interpolate;
    }

    public final void setInterpolate(boolean pValue) {
        interpolate = pValue;
    }

    public static Object[] restrictedInterpolate() {
        return new Object[] {false};
    }

    public static boolean defaultInterpolate() {
        return false;
    }

    /**
     * Gets the set of alternate images for the image.&nbsp;&nbsp;<i>(PDF 1.3)</i>
     */
    @PdfRestricted(flags=2)
    @PdfProperty(version=1.3, flags=4)
    public final PdfArray getAlternates() {
        return alternates;
    }

    /**
     * Gets the soft mask.&nbsp;&nbsp;<i>(PDF 1.4)</i>
     */
    @PdfProperty(version=1.4, flags=5)
    public final PdfImageObject getSMask() {
        return sMask;
    }

    /**
     * From32bppBgra uses this to attach the alpha channel as a soft mask image.
     */
    public final void setSMask(PdfImageObject pValue) {
        sMask = pValue;
    }

    /**
     * Gets the s mask in data.&nbsp;&nbsp;<i>(PDF 1.5)</i>
     */
    @PdfProperty(version=1.5, flags=4)
    public final int getSMaskInData() {
        return sMaskInData;
    }

    public final void setSMaskInData(int pValue) {
        sMaskInData = pValue;
    }

    /**
     * Default value of SMaskInData.
     */
    public static int defaultSMaskInData() {
        return 0;
    }

    /**
     * Gets or sets the structural parent.&nbsp;&nbsp;<i>(PDF 1.3)</i>
     */
    @PdfProperty(version=1.3, flags=4)
    public final int getStructParent() {
        return structParent;
    }

    public final void setStructParent(int pValue) {
        structParent = pValue;
    }

    public static int defaultStructParent() {
        return 0;
    }

    /**
     * Gets or sets the id.&nbsp;&nbsp;<i>(PDF 1.3)</i>
     */
    @PdfProperty(version=1.3, flags=5)
    public final String getID() {
        return id;
    }

    public final void setID(String value) {
        id = value;
    }
    
    /**
     * Gets Open Prepress Interface dictionary.&nbsp;&nbsp;<i>(PDF 1.2)</i>
     */
    @PdfRestricted(flags=2)
    @PdfProperty(version=1.2, flags=4)
    public final DelayableObject getOPI() {
        return opi;
    }

    /**
     * Gets the metadata.&nbsp;&nbsp;<i>(PDF 1.4)</i>
     */
    @PdfProperty(version = 1.4, flags = 4)
    public final DelayableObject getMetadata() {
        return metadata;
    }

    /**
     * Gets the optional content.&nbsp;&nbsp;<i>(PDF 1.5)</i>
     */
    @PdfProperty(version = 1.5, flags = 4)
    public final DelayableObject getOC() {
        return oc;
    }

    /**
     * Starts at 80; the setter does no range check.
     */
    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int pValue) {
        jpegQuality = pValue;
    }

    /**
     * Starts at 0.0, Java's default for an unassigned double field.
     */
    public final double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value) {
        this.jpeg2000CompressionFactor = value;
    }

    static int widthOf(PdfImageObject object)
    {
        // Reads the field directly rather than through the final getter.
        return object.width;
    }

    static int heightOf(PdfImageObject object)
    {
        return object.height;
    }

    static IccProfileStream iccProfileOf(PdfImageObject object)
    {
        return object.iccProfile;
    }

    static ColorSpaceType colorSpaceOf(PdfImageObject object)
    {
        return object.colorSpace;
    }

    /**
     * Built once when the class loads. Callers use fixed positions for exception texts and for the
     * property names in writeCustomProperty and addCcittFilter, so entries must not be reordered.
     */
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    // Reverses the XOR applied to the stored message texts.
    private static String decode(String encoded) {
        // Each character is XORed with a key that repeats every five positions: index 6 gives 6 %
        // 5 = 1, so key 8. The same pass applied twice gives back its input, and interning lets
        // equal results share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
