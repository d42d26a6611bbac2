/*
 * Adapts AtalaImage objects to the PDF generator's image-compressor interface. canCompress reports
 * which codecs suit an image's pixel format for a given ImageHandlingSkill, getImageInformation
 * reports its size, component count, bit depth and color space, and compress writes its pixel data
 * into StoredStreams obtained from a StoredStreamProvider. compress dispatches first on pixel
 * format and then on the requested codec; most paths end in writeStream, which points a PushStream
 * encoder at the acquired output and copies a PixelSource into it. Images with alpha are split
 * into a color stream plus a mask stream, and 48- and 64-bit images are first reduced to their 24-
 * and 32-bit forms. Optional JPEG 2000 and JBIG2 encoders are given at construction and configured
 * through reflection, using names held in a string table decoded once at class load.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLOutputStreamAdapter;
import com.ixleza.pdfdoc.midlevel.PullStream;
import com.ixleza.pdfdoc.midlevel.PushStream;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamRaw;
import com.ixleza.pdfdoc.midlevel.MethodNameResolver;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Image object for the library-pdf conversion specific to Jolt-Imaging
 */
public class AtalaImageCompressor implements PdfImageCompressor {
    /**
     * Optional external encoder for JPEG_2000; when null, candidateCodecs never offers that codec,
     * and when set its runtime class name has already been checked by verifyJpxEncoder.
     * compressJpx sets properties on this shared instance before each save, so those settings
     * remain on it between calls.
     */
    private ImageEncoder jpxEncoder;
    /**
     * Optional external encoder for JBIG2; when non-null, bilevel images get JBIG2 placed ahead of
     * CCITT_GROUP_4 in their candidate list. Its runtime class name is checked by
     * verifyJbig2Encoder in the constructor.
     */
    private ImageEncoder jbig2Encoder;

    // encoded text, decoded once when the class is loaded
    private static final String[] STRINGS;

    static {
        // Table of forty encoded entries; code elsewhere reads them by index (0 through 39) as
        // class names, property names, enum constant names and exception message prefixes.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded into the same index, so STRINGS[i] always corresponds to
        // encoded[i].
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        // The static final field is assigned only once every entry has been decoded.
        STRINGS = decoded;
    }

    /**
     * Reverses the encoding by XOR-ing each character with a key picked from a fixed five-value
     * cycle by position, so characters 0, 5, 10 share the first key, 1, 6, 11 the second, and so
     * on; because XOR is its own inverse, running the same routine on a decoded string would give
     * back the encoded one.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // Position modulo 5 selects the key, for example position 7 gives 7 % 5 = 2 and
            // therefore the third key in the cycle.
            switch (i % 5) {
            case 0:
                key = 16;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 44;
                break;
            case 3:
                key = 86;
                break;
            default:
                key = 36;
                break;
            }
            // The XOR is done on the int value of the char and cast back, which keeps each result
            // a single 16-bit char.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        // Interning makes identical decoded entries share one String instance, which matters only
        // for identity comparisons; the callers here use equals.
        return new String(chars).intern();
    }

    /**
     * Determine the size of an AtalaImage
     *
     * @param image the image to use
     * @return the size of the image
     */
    public static PdfBounds imageSize(AtalaImage image) {
        // The width and height come entirely from AtalaImageCoordinateConverter, which therefore
        // decides the units and any resolution scaling.
        return AtalaImageCoordinateConverter.toPdfImageSize(image);
    }

    /**
     * Get the image size at a location
     *
     * @param image the image to use
     * @param x the X position to use
     * @param y the Y position to use
     * @return the size of the image
     */
    public static PdfBounds ImageSizeAt(AtalaImage image, double x, double y) {
        // Only the width and height of the computed size are kept; its origin is replaced by the
        // given position.
        PdfBounds size = imageSize(image);
        // For example, an image sized 200 by 100 placed at (10, 20) gives bounds with origin (10,
        // 20) and the same 200 by 100 extent.
        return new PdfBounds(x, y, size.getWidth(), size.getHeight());
    }

    /**
     * Create a generated document that is setup to include a basic Jolt-Imaging image compressor
     *
     * @return the new document
     */
    public static PdfGeneratedDocument createDocument() {
        // With both encoders null, the registered compressor never offers JPEG_2000 or JBIG2.
        return buildDocument(null, null);
    }

    /**
     * Builds a fresh document and inserts the two compressors at indices 0 and 1 of its compressor
     * list, this class first and AtalaJpegStreamCompressor second, ahead of whatever the list
     * already held.
     */
    private static PdfGeneratedDocument buildDocument(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder) {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        doc.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor(jpxEncoder, jbig2Encoder));
        doc.getResources().getImages().getCompressors().add(1, new AtalaJpegStreamCompressor());
        return doc;
    }

    /**
     * Adds the image, and its ICC color profile if it has one, to the resources
     *
     * @param resources the resources to add the image to
     * @param image the image to use
     * @return an array mapping, 0 = name of image stream, 1 = name of ICC colorspace
     */
    public static String[] addImageResource(GlobalResources resources, AtalaImage image) {
        // Stays null when the image has no color profile, and is then returned as null in slot 1
        // and passed as null to fromImage.
        String icc = null;
        if (image.getColorProfile() != null) {
            // The raw ICC profile bytes are registered as a color space resource, and the returned
            // name is what ties the image to that profile.
            icc = resources.getColorSpaces().addFromBytes(image.getColorProfile().getProfileBytes());
        }
        // The ICC name, or null, is attached when the image resource is built, and the name
        // returned by add becomes slot 0 of the result.
        String imageName = resources.getImages().add(resources.getImages().fromImage(image, icc));
        return new String[] {imageName, icc};
    }

    /**
     * Create an image shape without a location specified, also adds the image to the resource table so it is
     * compressed
     *
     * @param resources the global resource to add to @see AtalaImageCompressor.addImageResource(GlobalResources, AtalaImage)
     * @param image the image to convert
     * @return a shape for use in a content stream
     */
    public static PdfImageShape createImageShape(GlobalResources resources, AtalaImage image){
        // Places the shape at the origin (0, 0).
        return createImageShapeAt(resources, image, 0.0, 0.0);
    }

    /**
     *  Create an image shape at a specific location, also adds the image to the resource table so it is
     *  compressed
     *
     * @param resources the global resource to add to @see AtalaImageCompressor.addImageResource(GlobalResources, AtalaImage)
     * @param image the image to convert and position
     * @param x the X position to be used, in PDF units
     * @param y the Y position to be used, in PDF units
     * @return a shape for use in a content stream
     */
    public static PdfImageShape createImageShapeAt(GlobalResources resources, AtalaImage image, double x, double y) {
        // Registers the image, and its ICC profile if any, on every call; only slot 0 of the
        // returned names is used for the shape.
        String[] ids = addImageResource(resources, image);
        // The shape refers to the image by resource name and takes its extent from imageSize, so
        // the ICC color space is reached only through the image resource.
        PdfImageShape shape = new PdfImageShape(ids[0], imageSize(image));
        shape.setLocation(new PdfPoint(x, y));
        return shape;
    }

    /**
     * Builds a compressor without JPEG 2000 or JBIG2 support.
     */
    public AtalaImageCompressor() {
        this(null, null);
    }

    /**
     * Both encoders are verified before either field is assigned, so a rejected encoder makes the
     * constructor throw PdfException and no instance is produced.
     */
    public AtalaImageCompressor(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder) {
        verifyJpxEncoder(jpxEncoder);
        verifyJbig2Encoder(jbig2Encoder);

        this.jpxEncoder = jpxEncoder;
        this.jbig2Encoder = jbig2Encoder;
    }

    /**
     * A null encoder is accepted and simply disables JPEG_2000; otherwise the encoder's exact
     * runtime class name must equal table entry 17, so a subclass, whose getName differs, is also
     * rejected.
     */
    private static void verifyJpxEncoder(ImageEncoder jpxEncoder) {
        if(jpxEncoder == null)
            return;
        String jpxName = jpxEncoder.getClass().getName();
        if(!jpxName.equals(STRINGS[17])) {
            throw new PdfException(STRINGS[16]);
        }
    }

    /**
     * Same rule as verifyJpxEncoder, checked against table entry 27 and throwing with entry 28 as
     * the message.
     */
    private static void verifyJbig2Encoder(ImageEncoder jbig2Encoder) {
        if(jbig2Encoder == null)
            return;
        String jbig2Name = jbig2Encoder.getClass().getName();
        if(!jbig2Name.equals(STRINGS[27])) {
            throw new PdfException(STRINGS[28]);
        }
    }

    /**
     * Determines what codecs might be valid given a source
     *
     * @param source the source image (can be other engine ones)
     * @param skill the skill being offered
     * @return the immutable list of permissible codecs, or null if this is not the correct module
     */
    @Override
    public List<PdfImageCodec> canCompress(Object source, ImageHandlingSkill skill) {
        // A null result means the source is not an AtalaImage, and returning null tells the caller
        // that this compressor does not handle it.
        AtalaImage image = Reflect.as(source, AtalaImage.class);
        if (image == null)
            return null;
        
        // CANDIDATES returns a codec list per pixel format, COMPRESS always returns null through
        // noCodecs, and SPLIT returns a list only for the 48- and 64-bit formats.
        switch (skill) {
        case CANDIDATES:
            return candidateCodecs(image);
        case COMPRESS:
            return noCodecs(image);
        case SPLIT:
            return fallbackCodecs(image);
        }

        // Reached only for a skill value not handled by the three cases above, since each case
        // returns.
        throw new IllegalArgumentException(STRINGS[39]);
    }

    /**
     * Each list is built with Arrays.asList, so it is fixed in size, and it ends with FLATE and
     * NONE; a codec needing an optional encoder is included only when that encoder is present and
     * is then listed first.
     */
    private List<PdfImageCodec> candidateCodecs(AtalaImage image) {
        List<PdfImageCodec> candidates;

        // PIXEL_48BPP_BGR, PIXEL_64BPP_BGRA and any other unlisted format fall to default and get
        // null here; the two wide formats are offered through the SPLIT skill instead.
        switch(image.getPixelFormat()) {
        case PIXEL_1BPP_INDEXED:
            // JBIG2 is offered only when a JBIG2 encoder was given, because writeJbig2 calls that
            // encoder directly.
            if(jbig2Encoder != null) {
                candidates = Arrays.asList(PdfImageCodec.JBIG2, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            }
            else {
                candidates = Arrays.asList(PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            }
            break;
        // 24-bit color and 8-bit gray are the formats for which compress routes JPEG_2000 to
        // compressJpx; both also take JPEG through the DCT writers.
        case PIXEL_24BPP_BGR:
        case PIXEL_8BPP_GRAYSCALE:
            if(jpxEncoder != null) {
                candidates = Arrays.asList(PdfImageCodec.JPEG_2000, PdfImageCodec.JPEG, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            }
            else {
                candidates = Arrays.asList(PdfImageCodec.JPEG, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            }
            break;
        // JPEG is offered for the alpha formats because compress splits the alpha into a separate
        // mask stream, and each stream is DCT-encoded as plain gray or RGB data.
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
        case PIXEL_32BPP_BGR:
        case PIXEL_32BPP_BGRA:
            candidates = Arrays.asList(PdfImageCodec.JPEG, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            break;
        // These formats get only FLATE and NONE, matching compressCodecCmyk, compressCodecIndexed
        // and compressFlate, each of which throws for any other codec.
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
            candidates = Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);
            break;
        // 16-bit gray gets JPEG_2000 only with an encoder and never JPEG, since
        // compressCodecGray16 handles only FLATE and NONE.
        case PIXEL_16BPP_GRAYSCALE:
            if(jpxEncoder != null) {
                candidates = Arrays.asList(PdfImageCodec.JPEG_2000, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            }
            else {
                candidates = Arrays.asList(PdfImageCodec.FLATE, PdfImageCodec.NONE);
            }
            break;
        default:
            candidates = null;
        }
        return candidates;
    }

    /**
     * Ignores the image and always returns null for the COMPRESS skill.
     */
    private List<PdfImageCodec> noCodecs(AtalaImage image) {
        return null;
    }

    /**
     * The wide formats get JPEG, FLATE and NONE here because compressBgr48 and compressBgra64
     * convert them to 8 bits per channel before any of those codecs runs.
     */
    private List<PdfImageCodec> fallbackCodecs(AtalaImage image) {
        List<PdfImageCodec> candidates;
        switch (image.getPixelFormat()){
        case PIXEL_48BPP_BGR:
        case PIXEL_64BPP_BGRA:
            candidates = Arrays.asList(PdfImageCodec.JPEG, PdfImageCodec.FLATE, PdfImageCodec.NONE);
            break;
        default:
            candidates = null;
        }
        return candidates;
    }

    /**
     * Return the information about the compressed image that library-pdf needs to resolve the image data
     *
     * @param source the source image
     * @param applicationColorSpaceName the global color space name, or null if not used
     * @return the density, bit density etc needed to resolve image content
     */
    @Override
    public PdfImageInformation getImageInformation(Object source, String applicationColorSpaceName) {
        // Unlike canCompress, a source that is not an AtalaImage is an error here, reported with
        // table entry 33.
        AtalaImage image = Reflect.as(source, AtalaImage.class);
        if (image == null)
            throw new PdfException(STRINGS[33]);

        // The third and fourth arguments are the component count and bits per component; for
        // example, PIXEL_24BPP_BGR is reported as 3 components of 8 bits, one RGB sample per
        // pixel.
        switch(image.getPixelFormat()) {
        case PIXEL_1BPP_INDEXED: 	
            // A bilevel image is reported as one gray component of 1 bit; whether white or black
            // is zero is handled while writing, through the inversion flag in writeJbig2 and the
            // PixelSource.
            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 1, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, applicationColorSpaceName));
        case PIXEL_16BPP_GRAYSCALE: 
            // 16-bit gray keeps its full depth, and is written with LAYOUT.SWAP_16 by
            // compressCodecGray16.
            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 16, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, applicationColorSpaceName));
        case PIXEL_8BPP_GRAYSCALE: 	
        case PIXEL_16BPP_GRAYSCALE_ALPHA: 
            // Gray with alpha is reported as 8-bit gray because only the gray channel goes into
            // the main stream; the alpha channel is written to a separate mask stream.
            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.GRAY, applicationColorSpaceName));
        case PIXEL_24BPP_BGR: 
        case PIXEL_32BPP_BGR: 	
        case PIXEL_32BPP_BGRA: 
        case PIXEL_48BPP_BGR: 
        case PIXEL_64BPP_BGRA: 
            // The 32-, 48- and 64-bit formats are all reported as 3 components of 8 bits, since
            // alpha goes to a mask stream and the wide formats are converted down before being
            // written.
            return new PdfImageInformation(image.getWidth(), image.getHeight(), 3, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.RGB, applicationColorSpaceName));
        case PIXEL_32BPP_CMYK: 
            return new PdfImageInformation(image.getWidth(), image.getHeight(), 4, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.CMYK, applicationColorSpaceName));
        case PIXEL_4BPP_INDEXED: 	
            // Indexed images report a single 4-bit index component together with the palette
            // converted by paletteColors, in palette order.
            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 4, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.INDEXED, applicationColorSpaceName, paletteColors(image.getPalette())));
        case PIXEL_8BPP_INDEXED: 
            return new PdfImageInformation(image.getWidth(), image.getHeight(), 1, 8, null, new PdfImageColorSpaceInfo(PdfImageColorSpace.INDEXED, applicationColorSpaceName, paletteColors(image.getPalette())));
        default: 
            // Any other pixel format raises PdfException, with the format name appended to table
            // entry 32.
            throw new PdfException(STRINGS[32] + image.getPixelFormat().toString());
        }
    }

    /**
     * the work horse of the compressor interface, given a source image writes the data to the streams and returns
     * the wrappers for the written streams
     *
     * @param source the source image
     * @param streamProvider the object that can resolve streams, we get a new stream to write to
     * @param compression the compression type and parameters we ought to use
     * @return the wrapper for the packaged content
     */
    @Override
    public PdfCompressedImageStreamProvider compress(Object source, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // A source that is not an AtalaImage raises PdfException with table entry 31.
        AtalaImage image = Reflect.as(source, AtalaImage.class);
        if (image == null)
            throw new PdfException(STRINGS[31]);

        // JPX is only written for the formats that offer it
        if (compression.getCodec() == PdfImageCodec.JPEG_2000) {
            // For any other format, a JPEG_2000 request falls through to the format switch below,
            // where the per-format codec switch rejects it with PdfException.
            switch(image.getPixelFormat()) {
            case PIXEL_24BPP_BGR:
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE:
                // Relies on jpxEncoder being non-null, which holds when JPEG_2000 came from
                // candidateCodecs, since it lists that codec only when the encoder is present.
                return compressJpx(image, streamProvider, compression);
            default:
                break;
            }
        }

        // Each handler then switches on the requested codec and throws PdfException for any codec
        // it does not support.
        switch(image.getPixelFormat()) {
        case PIXEL_1BPP_INDEXED:
            return compressWithCodec(image, streamProvider, compression);
        case PIXEL_24BPP_BGR:
            return compressCodecRgbPlain(image, streamProvider, compression);
        case PIXEL_8BPP_GRAYSCALE:
            return compressCodecGray(image, streamProvider, compression);
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            return compressGrayAlpha(image, streamProvider, compression);
        case PIXEL_32BPP_BGR:
            return compressCodecRgb(image, streamProvider, compression);
        case PIXEL_32BPP_BGRA:
            return compressSplit4(image, streamProvider, compression);
        case PIXEL_32BPP_CMYK:
            return compressCodecCmyk(image, streamProvider, compression);
        case PIXEL_8BPP_INDEXED:
            return compressCodecIndexed(image, streamProvider, compression);
        case PIXEL_4BPP_INDEXED:
            // 4-bit indexed data is written as is; its palette reaches the PDF only through
            // getImageInformation.
            return compressFlate(image, streamProvider, compression);
        case PIXEL_16BPP_GRAYSCALE:
            return compressCodecGray16(image, streamProvider, compression);
        case PIXEL_48BPP_BGR:
            // The wide formats are converted to a temporary 8-bit-per-channel image before the
            // usual path runs.
            return compressBgr48(image, streamProvider, compression);
        case PIXEL_64BPP_BGRA:
            return compressBgra64(image, streamProvider, compression);
        default:
            throw new PdfException(STRINGS[30] + image.getPixelFormat().toString());
        }
    }

    // JPX
    private PdfCompressedImageStreamProvider compressJpx(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // The stream is acquired inside the try, and release in the finally block runs whether or
        // not encoding fails.
        StoredStream stream = streamProvider.makeStream();
        ImageOutputStream ios = null;
        try {
            ios = stream.acquire();
            // Three properties are set on the shared encoder before each save: a boolean named by
            // table entry 23 set to true, the quality from the compression details, and an enum
            // value named by table entry 35.
            setBooleanProperty(jpxEncoder, true);
            // For JPEG_2000 the details must be PdfJpxImageCodecDetails; any other details type
            // makes this cast throw ClassCastException.
            PdfJpxImageCodecDetails details = (PdfJpxImageCodecDetails) compression.getDetails();
            setDoubleProperty(jpxEncoder, details.getQuality());
            setEnumProperty(jpxEncoder, STRINGS[35]);
            // The encoder writes the whole image straight into the acquired ImageOutputStream,
            // passing null as the third argument.
            jpxEncoder.save(ios, image, null);
        }
        catch(IOException ioe) {
            // An IOException from acquiring or saving is handed to PdfErrors.exception with table
            // entry 36 as the message.
            PdfErrors.exception(STRINGS[36], ioe);
        }
        finally {
            stream.release();
        }
        // The two-argument provider is built with null as its second argument, unlike the split
        // paths, which pass a mask stream and true.
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    // NONE and FLATE
    private PdfCompressedImageStreamProvider compressFlate(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // The stream is made before the codec is checked, so an unsupported codec throws after a
        // stream has already been requested from the provider.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec()) {
        case FLATE:
            return writeFlatePlain(image, stream, compression);
        case NONE:
            return writeRawPlain(image, stream, compression);
        default:
            throw new PdfException(STRINGS[15] + compression.getCodec());
        }
    }    

    /**
     * Handles 8-bit indexed data; the index bytes are written as is and the palette is described
     * by getImageInformation.
     */
    private PdfCompressedImageStreamProvider compressCodecIndexed(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec()) {
        case FLATE:
            return writeFlateIndexed(image, stream, compression);
        case NONE:
            return writeRawIndexed(image, stream, compression);
        default:
            throw new PdfException(STRINGS[18] + compression.getCodec());
        }
    }

    /**
     * the compressed thing in this case is a resource stream that must be written, the proxy will then get it
     *
     * @param image to use to get the data
     * @param streamProvider to new an appropriate location
     * @param compression to use to determine the type of compression
     * @return the proxy tied to the content that has been written to using the {@code streamProvider}
     * @throws PdfException if something goes wrong, in particular unexpected content {@code compression} values
     */
    private PdfCompressedImageStreamProvider compressWithCodec(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // Bilevel images are the only ones that can reach JBIG2 and CCITT_GROUP_4, besides FLATE
        // and NONE.
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec()) {
        case FLATE:
            return writeFlate(image, stream, compression);
        case NONE:
            return writeRaw(image, stream, compression);
        case JBIG2:
            return writeJbig2(image, stream, compression);
        case CCITT_GROUP_4:
            return writeCcitt(image, stream, compression);
        default:
            throw new PdfException(STRINGS[34] + compression.getCodec());
        }
    }

    /**
     * writes a bilevel image with the external JBIG2 encoder
     *
     * @param image to write
     * @param stream to write to
     * @param compression to use to determine the type of compression
     * @return the proxy tied to the content that has been written to {@code stream}
     */
    private PdfCompressedImageStreamProvider writeJbig2(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        // The external encoder receives the image itself, so an image whose palette entry 0 is
        // brighter than entry 1 is inverted in place first; the finally block inverts it again, so
        // the caller's pixels end up as they started even when encoding throws.
        ImageOutputStream ios = null;
        InvertCommand inverter = new InvertCommand();
        boolean isWhiteZero = isInvertedBilevel(image);
        if (isWhiteZero) {
            inverter.apply(image);
        }
        try {
            // The enum types the encoder's setters take are reached only by class names from the
            // table, so no import of them appears here.
            ios = stream.acquire();
            // the encoder options are set through reflection
            Class monoOptClass = Class.forName(STRINGS[4]);
            Class<?> encoderClass = jbig2Encoder.getClass();
            Class[] monoParams = {monoOptClass};
            // MethodNameResolver maps the table name to the method name for this encoder class and
            // parameter types, and getMethod then finds only a public method with exactly that
            // signature.
            Method setMonoOpt = encoderClass.getMethod(MethodNameResolver.resolve(STRINGS[12], encoderClass, monoParams), monoParams);
            // findEnumConstant matches on toString and gives null when no constant matches.
            Object monoOpt = findEnumConstant(monoOptClass, STRINGS[11]);
            setMonoOpt.invoke(jbig2Encoder, monoOpt);
            // A second option is set the same way, with its enum class name, setter name and
            // constant name all from the table.
            Class compTypeClass = Class.forName(STRINGS[10]);
            Class[] compParams = {compTypeClass};
            Method setCompType = encoderClass.getMethod(MethodNameResolver.resolve(STRINGS[8], encoderClass, compParams), compParams);
            Object compType = findEnumConstant(compTypeClass, STRINGS[7]);
            setCompType.invoke(jbig2Encoder, compType);
            
            // The options set above stay on the shared encoder for later calls.
            jbig2Encoder.save(ios, image, null);
        }
        catch (IOException ex) {
            // IOException is passed to PdfErrors.exception, while each reflection failure below
            // becomes PdfException with its own table prefix plus the cause's message.
            PdfErrors.exception(ex);
        }
        catch (NoSuchMethodException e) {
            throw new PdfException(STRINGS[9] + e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new PdfException(STRINGS[6] + e.getMessage());
        } catch (InvocationTargetException e) {
            throw new PdfException(STRINGS[5] + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new PdfException(STRINGS[3] + e.getMessage());
        }
        finally {
            // Release happens only if acquire returned a stream; writeStream and compressJpx
            // instead release unconditionally.
            if (ios != null) {
                stream.release();
            }
            // The second inversion restores the original pixel values, since inverting twice is
            // the identity.
            if (isWhiteZero) {
                inverter.apply(image);
            }
        }
        return new PdfCompressedImageStreamProvider(stream, null);
    } 

    // CCITT
    private PdfCompressedImageStreamProvider writeCcitt(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        // The CCITT writer is given the image dimensions, since it encodes row by row.
        MLPushWriteStreamCCITT ccit = new MLPushWriteStreamCCITT();
        ccit.setHeight(image.getHeight());
        ccit.setWidth(image.getWidth());
        // Here the inversion flag is handed to PixelSource instead of changing the image, so the
        // caller's image is never modified on this path.
        boolean isWhiteZero = isInvertedBilevel(image);
        return writeThrough(stream, ccit, new PixelSource(image, isWhiteZero, LAYOUT.AS_IS));
    }
 
    // FLATE
    private PdfCompressedImageStreamProvider writeFlate(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        // Bilevel FLATE also passes the inversion flag, so FLATE, NONE and CCITT output share one
        // bit convention.
        MLPushWriteStreamFlate flate = new MLPushWriteStreamFlate();
        boolean isWhiteZero = isInvertedBilevel(image);
        return writeThrough(stream, flate, new PixelSource(image, isWhiteZero, LAYOUT.AS_IS));
    }

    // RAW INDEXED
    private PdfCompressedImageStreamProvider writeRaw(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        MLPushWriteStreamRaw raw = new MLPushWriteStreamRaw();
        boolean isWhiteZero = isInvertedBilevel(image);
        return writeThrough(stream, raw, new PixelSource(image, isWhiteZero, LAYOUT.AS_IS));
    }

    /**
     * True only for a 1-bit indexed image with a palette whose entry 0 is brighter than entry 1; a
     * null palette, equal brightness or any other pixel format gives false.
     */
    private static boolean isInvertedBilevel(AtalaImage img) {
        if(img.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
            return false;
        Palette p = img.getPalette();
        if(p == null)
            return false;
        Color c0 = p.getEntry(0);
        Color c1 = p.getEntry(1);
        // For example, with entry 0 white and entry 1 black, luminance gives 255 and 0, so 255 > 0
        // and the image counts as inverted.
        return luminance(c0) > luminance(c1);
    }
    private static int luminance(Color c) {
        // The weights 117 + 601 + 306 sum to 1024, so shifting right by 10 divides by 1024 and
        // keeps the result in 0..255; pure white gives (255 * 1024) >> 10 = 255.
        return (c.getB() * 117 + c.getG() * 601 + c.getR() * 306) >> 10;
    }

    /**
     * Single-stream paths finish here, wrapping the written stream with no mask.
     */
    private PdfCompressedImageStreamProvider writeThrough(StoredStream stream, PushStream contentWriter, PullStream contentReader) {
        writeStream(stream, contentWriter, contentReader);
        return new PdfCompressedImageStreamProvider(stream, null);
    }

    /**
     * Shared core of every encoder path except JPX and JBIG2; it returns the same stream it was
     * given, so the split paths can pair two written streams in one provider.
     */
    private StoredStream writeStream(StoredStream stream, PushStream contentWriter, PullStream contentReader) {
        ImageOutputStream ios = null;
        try {
            ios = stream.acquire();
            // wrap must come before copyTo so the encoder has somewhere to push its output; the
            // adapter puts the PushStream interface over the acquired ImageOutputStream.
            contentWriter.wrap(new MLOutputStreamAdapter(ios));
            // The PixelSource pulls pixel data from the image in the arrangement its LAYOUT asks
            // for and pushes it through the encoder, with 1024 passed as the second argument.
            contentReader.copyTo(contentWriter, 1024);
        }
        catch (IOException e) {
            PdfErrors.exception(e);
        }
        finally {
            // Release runs even when copying fails, and an IOException is handed to
            // PdfErrors.exception.
            stream.release();
        }
        return stream;
    }

    /**
     * CMYK gets only FLATE or NONE, with LAYOUT.CMYK for both.
     */
    private PdfCompressedImageStreamProvider compressCodecCmyk(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec()) {
        case FLATE:
            return writeFlateCmyk(image, stream, compression);
        case NONE:
            return writeRawCmyk(image, stream, compression);
        default:
            throw new PdfException(STRINGS[14] + compression.getCodec().toString());
        }
    }

    /**
     * 16-bit gray gets only FLATE or NONE, with LAYOUT.SWAP_16 for both.
     */
    private PdfCompressedImageStreamProvider compressCodecGray16(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec()) {
        case FLATE:
            return writeFlateSwap16(image, stream, compression);
        case NONE:
            return writeRawSwap16(image, stream, compression);
        default:
            throw new PdfException(STRINGS[24] + compression.getCodec().toString());
        }
    }

    /**
     * 8-bit gray supports FLATE, NONE and single-channel JPEG.
     */
    private PdfCompressedImageStreamProvider compressCodecGray(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec()) {
        case FLATE:
            return writeFlateGray(image, stream, compression);
        case NONE:
            return writeRawGray(image, stream, compression);
        case JPEG:
            return writeDctGray(image, stream, compression);
        default:
            throw new PdfException(STRINGS[13] + compression.getCodec().toString());
        }
    }

    /**
     * 32-bit BGR is read with LAYOUT.RGB for every codec, so each pixel goes through PixelSource's
     * RGB arrangement.
     */
    private PdfCompressedImageStreamProvider compressCodecRgb(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec()) {
        case FLATE:
            return writeFlateRgb(image, stream, compression);
        case NONE:
            return writeRawRgb(image, stream, compression);
        case JPEG:
            return writeDctRgbDirect(image, stream, compression);        
        default:
            throw new PdfException(STRINGS[19] + compression.getCodec().toString());
        }
    }

    /**
     * Used for 24-bit BGR and for the 24-bit image that compressBgr48 produces; it also reads with
     * LAYOUT.RGB for every codec.
     */
    private PdfCompressedImageStreamProvider compressCodecRgbPlain(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        StoredStream stream = streamProvider.makeStream();
        switch (compression.getCodec()) {
        case FLATE:
            return writeFlateRgbPlain(image, stream, compression);
        case NONE:
            return writeRawRgbPlain(image, stream, compression);
        case JPEG:
            return writeDctRgb(image, stream, compression);
        default:
            throw new PdfException(STRINGS[20] + compression.getCodec().toString());
        }
    }

    /**
     * The DCT writer needs channel count, height, width and quality set before writeThrough wraps
     * and feeds it.
     */
    private PdfCompressedImageStreamProvider writeDctGray(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        MLPushWriteStreamDCT dctGray = new MLPushWriteStreamDCT();
        dctGray.setChannelsPerPixel(1);
        dctGray.setHeight(image.getHeight());
        dctGray.setWidth(image.getWidth());
        // JPEG requests must carry PdfDctImageCodecDetails, or this cast throws
        // ClassCastException.
        PdfDctImageCodecDetails pdcs = (PdfDctImageCodecDetails) compression.getDetails();
        dctGray.setQuality(pdcs.getQuality());
        return writeThrough(stream, dctGray, new PixelSource(image, false, LAYOUT.AS_IS));
    }
    private PdfCompressedImageStreamProvider writeRawGray(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.AS_IS));
    }
    private PdfCompressedImageStreamProvider writeFlateGray(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.AS_IS));
    }
    private PdfCompressedImageStreamProvider writeRawIndexed(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.AS_IS));
    }
    private PdfCompressedImageStreamProvider writeFlateIndexed(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.AS_IS));
    }
    private PdfCompressedImageStreamProvider writeRawPlain(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.AS_IS));
    }
    private PdfCompressedImageStreamProvider writeFlatePlain(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.AS_IS));
    }
    /**
     * 16-bit gray samples are read with LAYOUT.SWAP_16 for both raw and Flate output.
     */
    private PdfCompressedImageStreamProvider writeRawSwap16(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.SWAP_16));
    }
    private PdfCompressedImageStreamProvider writeFlateSwap16(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.SWAP_16));
    }
    /**
     * CMYK samples are read with LAYOUT.CMYK for both raw and Flate output.
     */
    private PdfCompressedImageStreamProvider writeRawCmyk(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.CMYK));
    }
    private PdfCompressedImageStreamProvider writeFlateCmyk(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.CMYK));
    }
    /**
     * Three channels per pixel match the three RGB components that getImageInformation reports.
     */
    private PdfCompressedImageStreamProvider writeDctRgb(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        MLPushWriteStreamDCT dctThree = new MLPushWriteStreamDCT();
        dctThree.setChannelsPerPixel(3);
        dctThree.setHeight(image.getHeight());
        dctThree.setWidth(image.getWidth());
        PdfDctImageCodecDetails pdcs = (PdfDctImageCodecDetails) compression.getDetails();
        dctThree.setQuality(pdcs.getQuality());
        return writeThrough(stream, dctThree, new PixelSource(image, false, LAYOUT.RGB));
    }
    /**
     * The variants ending in Stream return the bare StoredStream, so the split paths can combine a
     * color stream and a mask stream in one provider.
     */
    private StoredStream writeRawRgbStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeStream(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.RGB));
    }
    private PdfCompressedImageStreamProvider writeRawRgb(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.RGB));
    }

    private StoredStream writeFlateRgbStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeStream(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.RGB));
    }
    private PdfCompressedImageStreamProvider writeFlateRgb(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.RGB));
    }

    private StoredStream writeDctRgbStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        MLPushWriteStreamDCT dctThree = new MLPushWriteStreamDCT();
        dctThree.setChannelsPerPixel(3);
        dctThree.setHeight(image.getHeight());
        dctThree.setWidth(image.getWidth());
        PdfDctImageCodecDetails pdcs = (PdfDctImageCodecDetails) compression.getDetails();
        dctThree.setQuality(pdcs.getQuality());
        return writeStream(stream, dctThree, new PixelSource(image, false, LAYOUT.RGB));
    }
    /**
     * Same settings as writeDctRgb; this one is reached from the 32-bit BGR path.
     */
    private PdfCompressedImageStreamProvider writeDctRgbDirect(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        MLPushWriteStreamDCT dctThree = new MLPushWriteStreamDCT();
        dctThree.setChannelsPerPixel(3);
        dctThree.setHeight(image.getHeight());
        dctThree.setWidth(image.getWidth());
        PdfDctImageCodecDetails pdcs = (PdfDctImageCodecDetails) compression.getDetails();
        dctThree.setQuality(pdcs.getQuality());
        return writeThrough(stream, dctThree, new PixelSource(image, false, LAYOUT.RGB));
    }
    private PdfCompressedImageStreamProvider writeRawRgbPlain(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.RGB));
    }
    private PdfCompressedImageStreamProvider writeFlateRgbPlain(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeThrough(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.RGB));
    }
    /**
     * Used for single-channel planes: the gray and alpha planes of gray-with-alpha images and the
     * alpha plane of BGRA images.
     */
    private StoredStream writeDctGrayStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        MLPushWriteStreamDCT dctGray = new MLPushWriteStreamDCT();
        dctGray.setChannelsPerPixel(1);
        dctGray.setHeight(image.getHeight());
        dctGray.setWidth(image.getWidth());
        PdfDctImageCodecDetails pdcs = (PdfDctImageCodecDetails) compression.getDetails();
        dctGray.setQuality(pdcs.getQuality());
        return writeStream(stream, dctGray, new PixelSource(image, false, LAYOUT.AS_IS));
    }
    private StoredStream writeFlateStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeStream(stream, new MLPushWriteStreamFlate(), new PixelSource(image, false, LAYOUT.AS_IS));
    }
    private StoredStream writeRawStream(AtalaImage image, StoredStream stream, PdfImageCompression compression) {
        return writeStream(stream, new MLPushWriteStreamRaw(), new PixelSource(image, false, LAYOUT.AS_IS));
    }

    /**
     * to split 16BPP gray with alpha into a gray stream and an alpha mask stream
     *
     * @param image to split into the two parts
     * @param streamProvider to new the substreams
     * @param compression compression per codec to use
     * @return the provider that reaches to the two substreams
     */
    private PdfCompressedImageStreamProvider compressGrayAlpha(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // Each variant requests its own two streams from the provider, so no stream is made when
        // the codec is unsupported.
        switch (compression.getCodec()) {
        case FLATE:
            return compressGrayAlphaFlate(image, streamProvider, compression);
        case NONE:
            return compressGrayAlphaRaw(image, streamProvider, compression);
        case JPEG:
            return compressGrayAlphaDct(image, streamProvider, compression);
        default:
            throw new PdfException(STRINGS[38] + compression.getCodec().toString());
        }
    }
 
    /**
     * splits the channels and writes the first two as DCT streams
     *
     * @param image to split into 2 streams
     * @param streamProvider to get new streams from 
     * @param compression used on the streams
     * @return the proxy that links the two
     */
    private PdfCompressedImageStreamProvider compressGrayAlphaDct(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // Plane 0 is the gray channel and plane 1 the alpha; both are DCT-encoded with the same
        // quality, and the alpha stream is passed as the provider's second stream.
        AtalaImage[] split = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream mainStream = writeDctGrayStream(split[0], streamProvider.makeStream(), compression);
        StoredStream maskStream = writeDctGrayStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(mainStream, maskStream, true);
    }

    /**
     * splits the channels and writes the first two as Flate streams
     *
     * @param image to split in 2 streams
     * @param streamProvider to new substreams from
     * @param compression codec to use
     * @return the proxy that links the substreams together
     */
    private PdfCompressedImageStreamProvider compressGrayAlphaFlate(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // Both planes are Flate-encoded with LAYOUT.AS_IS.
        AtalaImage[] split = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream mainStream = writeFlateStream(split[0], streamProvider.makeStream(), compression);
        StoredStream maskStream = writeFlateStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(mainStream, maskStream, true);
    }

    /**
     * splits the channels and writes the first two as uncompressed streams
     *
     * @param image to split in 2 streams
     * @param streamProvider to new substreams from
     * @param compression codec to use
     * @return the proxy that links the substreams together
     */
    private PdfCompressedImageStreamProvider compressGrayAlphaRaw(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // Both planes are written uncompressed with LAYOUT.AS_IS.
        AtalaImage[] split = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream mainStream = writeRawStream(split[0], streamProvider.makeStream(), compression);
        StoredStream maskStream = writeRawStream(split[1], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(mainStream, maskStream, true);
    }

    /**
     * BGRA images become a three-channel color stream plus a single-channel mask stream from the
     * fourth channel.
     */
    private PdfCompressedImageStreamProvider compressSplit4(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        switch (compression.getCodec()) {
        case FLATE:
            return compressSplit4Flate(image, streamProvider, compression);
        case NONE:
            return compressSplit4Raw(image, streamProvider, compression);
        case JPEG:
            return compressSplit4Dct(image, streamProvider, compression);
        default:
            throw new PdfException(STRINGS[25] + compression.getCodec().toString());
        }
    }
    private PdfCompressedImageStreamProvider compressSplit4Dct(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // Only the fourth channel is requested from the split and read at index 3; the color
        // stream is written from the original image using LAYOUT.RGB.
        AtalaImage[] split = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream stream1 = writeDctRgbStream(image, streamProvider.makeStream(), compression);
        StoredStream stream2 = writeDctGrayStream(split[3], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream1, stream2, true);
    }
    private PdfCompressedImageStreamProvider compressSplit4Raw(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        AtalaImage[] split = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream stream1 = writeRawRgbStream(image, streamProvider.makeStream(), compression);
        StoredStream stream2 = writeRawStream(split[3], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream1, stream2, true);
    }
    private PdfCompressedImageStreamProvider compressSplit4Flate(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        AtalaImage[] split = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream stream1 = writeFlateRgbStream(image, streamProvider.makeStream(), compression);
        StoredStream stream2 = writeFlateStream(split[3], streamProvider.makeStream(), compression);
        return new PdfCompressedImageStreamProvider(stream1, stream2, true);
    }

    /**
     * The 32-bit copy is disposed in the finally block; compressSplit4 has finished writing both
     * streams by the time it returns, so disposal happens after all reads of the copy.
     */
    private PdfCompressedImageStreamProvider compressBgra64(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // reduce to 8 bits per channel
        if( image.getPixelFormat() != PixelFormat.PIXEL_64BPP_BGRA)
            throw new IllegalArgumentException(STRINGS[29]);
        // Each channel drops from 16 to 8 bits, matching the 8-bit depth getImageInformation
        // reports for this format.
        AtalaImage tmp = image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
        try {
            return compressSplit4(tmp, streamProvider, compression);
        }
        finally {
            tmp.dispose();
        }
    }
 
    /**
     * Same pattern as compressBgra64, but converting to 24-bit BGR and taking the single-stream
     * path.
     */
    private PdfCompressedImageStreamProvider compressBgr48(AtalaImage image, StoredStreamProvider streamProvider, PdfImageCompression compression) {
        // convert it to a lower BPP
        if( image.getPixelFormat() != PixelFormat.PIXEL_48BPP_BGR)
            throw new IllegalArgumentException(STRINGS[26]);
        // The 8-bit copy is disposed in the finally block whether compression succeeds or throws.
        AtalaImage tmp = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        try {
            return compressCodecRgbPlain(tmp, streamProvider, compression);
        }
        finally {
            tmp.dispose();
        }
    }

    /**
     * Builds one PdfColor per palette entry, indexes 0 through getColors() - 1 in order, so list
     * position i matches pixel value i; the three-argument java.awt.Color is opaque, so palette
     * alpha is dropped.
     */
    private List<PdfColor> paletteColors(Palette pal) {
        List<PdfColor> ret = new ArrayList<PdfColor>();
        for (int i = 0; i < pal.getColors(); i++) {
            Color mid = pal.getEntry(i);
            ret.add(PdfColorFactory.fromColor(new java.awt.Color(mid.getR(), mid.getG(), mid.getB())));
        }
        return ret;
    }

    /**
     * Looks the property up by name on the encoder's runtime class through PropertyInfo and sets
     * the value; when no such property exists it throws PdfException with the property name placed
     * between table entries 21 and 22.
     */
    private void setPropertyValue(Object encoder, String propertyName, Class<?> clazz, Object value) {
        Class<?> objclazz = encoder.getClass();
        PropertyInfo property = PropertyInfo.fromName(objclazz, propertyName);
        if( property != null)
            property.setValue(encoder, value);
        else throw new PdfException(STRINGS[21] + propertyName + STRINGS[22]);
    }

    /**
     * Sets the boolean property whose name is table entry 23.
     */
    private void setBooleanProperty(Object encoder, boolean value) {
        setPropertyValue(encoder, STRINGS[23], boolean.class, value);
    }

    /**
     * Sets the double property whose name is table entry 37; compressJpx passes the requested
     * quality here.
     */
    private void setDoubleProperty(Object encoder, double value) {
        setPropertyValue(encoder, STRINGS[37], double.class, value);
    }

    /**
     * Loads the enum class named by table entry 0 and finds the constant whose toString equals
     * value; any exception during that lookup becomes PdfException with entry 1 as prefix, while
     * setting the property runs outside the try, so its PdfException passes through unchanged.
     */
    private void setEnumProperty(Object encoder, String value) {
        Class<?> clazz = null;
        Object enumValue = null;
        try {
            clazz = Class.forName(STRINGS[0]);
            enumValue = findEnumConstant(clazz, value);
        }
        catch (Exception e) {
            throw new PdfException(STRINGS[1] + e.getMessage());
        }
        setPropertyValue(encoder, STRINGS[2], clazz, enumValue);
    }
    /**
     * Linear scan comparing each constant's toString, not name(), with value; the first match wins
     * and null is returned when none matches.
     */
    static Object findEnumConstant(Class<?> clazz, String value) {
        for(Object e : clazz.getEnumConstants()) {
            if(value.equals(e.toString()))
                return e;
        }
        return null;
    }
}
