/*
 * Turns named image resources from the global resource set into PDF image dictionaries wrapped in
 * holders. Each holder is built once and cached on its resource, so later lookups reuse it.
 * Building runs in a fixed order: color space, size and bit depth, a filter matching the image
 * codec, CCITT decode parameters when needed, then an optional mask. The mask is either an 8-bit
 * soft mask or a 1-bit CCITT-encoded hard mask. Both share the image's size and use DeviceGray.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceSource;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfBinaryData;
import com.ixleza.pdfdoc.midlevel.PdfFilterName;
import com.ixleza.pdfdoc.midlevel.PdfImageDictionary;
import com.ixleza.pdfdoc.midlevel.PdfNumber;

import java.util.List;

public class PdfLocalImageManager extends PdfLocalResourceManager<PdfImageHolder> {
    public PdfLocalImageManager(ResourceSource<PdfImageHolder> resources) {
        super(resources);

    }

    @Override
    protected PdfImageHolder makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources) {
        if (resourceName == null) {
            throw new IllegalArgumentException(messages[6]);
        }
        if (globalResources == null) {
            throw new IllegalArgumentException(messages[8]);
        }
        PdfImageResource imageResource = globalResources.getImages().get(resourceName);
        if (imageResource == null) {
            throw new PdfException(messages[7] + resourceName);
        }
        if (imageResource.getImageHolder() == null) {
            PdfImageDictionary imageDictionary = createImageDictionary(globalResources, imageResource);
            imageResource.setImageHolder(new PdfImageHolder(imageDictionary));
        }

        return imageResource.getImageHolder();
    }

    @Override
    protected boolean hasResource(String resourceName, GlobalResources globalResources) {
        return globalResources.getImages().contains(resourceName);
    }

    @Override
    protected String getPrefix() {
        return "";
    }

    /**
     * Order matters here: applyDecodeParms runs after setColorSpace, so for a CCITT Group 4 image
     * the two-entry indexed array it assigns is the last color space array set on the dictionary.
     */
    private PdfImageDictionary createImageDictionary(GlobalResources globalResources, PdfImageResource imageResource) {
        PdfImageDictionary res = new PdfImageDictionary();

        setColorSpace(globalResources, res, imageResource.getImageInfo().getColorSpace());
        res.setWidth(imageResource.getImageInfo().getWidth());
        res.setHeight(imageResource.getImageInfo().getHeight());
        res.setBitsPerComponent(imageResource.getImageInfo().getBitsPerChannel());

        // A codec of NONE adds no filter; any other codec goes through toFilterName, which throws
        // for codecs it does not map.
        if (imageResource.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE) {
            res.getFilter().add(toFilterName(imageResource.getImageInfo().getCompression().getCodec()));
        }
        
        applyDecodeParms(res, imageResource);

        // The mask copies the image's width and height, so it must come after setWidth and
        // setHeight above.
        if (imageResource.getImageProvider().hasMask()) {
            PdfImageDictionary maskDictionary = new PdfImageDictionary();
            maskDictionary.setWidth(res.getWidth());
            maskDictionary.setHeight(res.getHeight());
            maskDictionary.setColorSpace(ColorSpaceType.DEVICE_GRAY);


            // A soft mask uses 8 bits per component and is attached as SMask; a hard mask is 1
            // bit, always CCITT fax encoded whatever the image codec, and attached as Mask.
            if (imageResource.getImageProvider().isSoftMask()) {
                maskDictionary.setBitsPerComponent(8);
                // the soft mask is compressed with the image's codec
                if (imageResource.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE)
                    maskDictionary.getFilter().add(toFilterName(imageResource.getImageInfo().getCompression().getCodec()));

                res.setSMask(maskDictionary);
            } else {
                maskDictionary.setBitsPerComponent(1);
                maskDictionary.getFilter().add(PdfFilterName.CCITT_FAX_DECODE);

                res.setMask(maskDictionary);
            }
            
            if (!imageResource.getImageProvider().isSoftMask()) {
                // the mask takes the CCITT parameters of its own filter, not the image's palette
                addCcittDecodeParms(maskDictionary, imageResource);
                // Set after addCcittDecodeParms, which assigns an indexed color space array to the
                // mask.
                maskDictionary.setColorSpace(ColorSpaceType.DEVICE_GRAY);
            }
        }

        return res;
    }

    /**
     * Only CCITT Group 4 images get decode parameters on the image itself; other codecs get none.
     */
    private void applyDecodeParms(PdfImageDictionary imageDictionary, PdfImageResource data) {
        if (data.getImageInfo().getCompression().getCodec() == PdfImageCodec.CCITT_GROUP_4) {
            addCcittDecodeParms(imageDictionary, data);
        }
    }
    /**
     * Attaches a one-element decode parameter array whose dictionary holds the image width and
     * height, the number -1 and a true flag. It then replaces the target's color space array with
     * Indexed over DeviceRGB with high index 1, meaning two palette entries of three bytes each.
     * Width and height always come from the image info, so a mask gets the same values as its
     * image.
     */
    private void addCcittDecodeParms(PdfImageDictionary res, PdfImageResource data) {
        PdfArray decodeParms = new PdfArray();
        DelayableObject decodeParmsPart = new DelayableObject();
        decodeParms.add(decodeParmsPart);

        decodeParmsPart.getExtraEntries().put("", new PdfNumber(-1));
        decodeParmsPart.getExtraEntries().put(messages[1], new PdfNumber(data.getImageInfo().getWidth()));
        decodeParmsPart.getExtraEntries().put(messages[2], new PdfNumber(data.getImageInfo().getHeight()));
        decodeParmsPart.getExtraEntries().put(messages[0], true);

        res.getExtraEntries().put(messages[3], decodeParms);

        PdfArray colorSpace = new PdfArray();
        colorSpace.add(ColorSpaceType.INDEXED);
        colorSpace.add(ColorSpaceType.DEVICE_RGB);
        colorSpace.add(1);

        // two-entry palette: white, then black
        PdfBinaryData colorIndex = new PdfBinaryData();
        colorIndex.setData(new byte[]{(byte)255, (byte)255, (byte)255, (byte)0, (byte)0, (byte)0});
        colorSpace.add(colorIndex);

        res.setColorSpaceArray(colorSpace);
    }



    /**
     * NONE has no case and falls to the default throw, which is why both callers test for NONE
     * first.
     */
    private PdfFilterName toFilterName(PdfImageCodec codec) {
        switch (codec) {
            case JPEG:
                return PdfFilterName.DCT_DECODE;
            case CCITT_GROUP_4:
                return PdfFilterName.CCITT_FAX_DECODE;
            case FLATE:
                return PdfFilterName.FLATE_DECODE;
            case JBIG2:
                return PdfFilterName.JBIG2_DECODE;
            case JPEG_2000:
                return PdfFilterName.JPX_DECODE;
            case LZW:
                return PdfFilterName.LZW_DECODE;
            case RLE:
                return PdfFilterName.RUN_LENGTH_DECODE;
            default:
                throw new IllegalArgumentException(messages[9]);
        }
    }

    /**
     * A named color space resource takes precedence and must exist in the global color spaces,
     * otherwise PdfException. Without a name the enum is mapped, and Indexed builds the array
     * [Indexed, base, high index, palette bytes], with DeviceRGB as base when no underlying
     * palette color space is set.
     */
    private void setColorSpace(GlobalResources globalResources, PdfImageDictionary res, PdfImageColorSpaceInfo colorSpace) {
        if (colorSpace.getColorSpaceResourceName() != null) {
            if (!globalResources.getColorSpaces().contains(colorSpace.getColorSpaceResourceName())) {
                throw new PdfException(messages[10] + colorSpace.getColorSpaceResourceName());
            }

            res.setColorSpaceArray(globalResources.getColorSpaces().get(colorSpace.getColorSpaceResourceName())
                    .getColorSpaceHolder().getColorSpace());
        } else {
            ColorSpaceType type = toColorSpaceName(colorSpace.getColorSpace());
            if (type == ColorSpaceType.INDEXED) {
                PdfArray indexedColorSpace = new PdfArray();
                indexedColorSpace.add(ColorSpaceType.INDEXED);
                indexedColorSpace.add(colorSpace.getUnderlyingPaletteColorSpace() != null ?
                        colorSpace.getUnderlyingPaletteColorSpace() :
                        ColorSpaceType.DEVICE_RGB);
                // The high index is one less than the palette size: a 4-color palette gives 3 and
                // 12 palette bytes, while an empty palette gives -1 and no bytes.
                indexedColorSpace.add(colorSpace.getPalette().size() - 1);
                byte[] colorData = paletteToBytes(colorSpace.getPalette());
                PdfBinaryData colorDataHolder = new PdfBinaryData();
                colorDataHolder.setData(colorData);
                indexedColorSpace.add(colorDataHolder);
                res.setColorSpaceArray(indexedColorSpace);
            } else {
                res.setColorSpace(type);
            }
        }
    }

    /**
     * Packs each palette color as three bytes R, G, B, multiplying each component by 255 and
     * narrowing to byte. A product of 255 is stored as the signed byte -1, and 127.5 is truncated
     * to 127. Any entry that Reflect.as does not return as a PdfRgbColor throws PdfException.
     */
    private byte[] paletteToBytes(List<PdfColor> palette) {
        byte[] res = new byte[palette.size() * 3];
        for (int i = 0; i < palette.size(); ++i) {
            PdfRgbColor rgbColor = Reflect.as(palette.get(i), PdfRgbColor.class);
            if (rgbColor == null) {
                throw new PdfException(messages[4]);
            }
            res[i * 3 + 0] = (byte)(rgbColor.getR() * 255);
            res[i * 3 + 1] = (byte)(rgbColor.getG() * 255);
            res[i * 3 + 2] = (byte)(rgbColor.getB() * 255);
        }
        return res;
    }

    /**
     * Enum values without a case fall out of the switch and throw PdfException; a null argument
     * fails in the switch itself with NullPointerException.
     */
    private ColorSpaceType toColorSpaceName(PdfImageColorSpace colorSpace) {
        switch (colorSpace) {
            case RGB:
                return ColorSpaceType.DEVICE_RGB;
            case GRAY:
                return ColorSpaceType.DEVICE_GRAY;
            case CMYK:
                return ColorSpaceType.DEVICE_CMYK;
            case INDEXED:
                return ColorSpaceType.INDEXED;
        }
        throw new PdfException(messages[5] + colorSpace.toString());
    }

    /**
     * Looked up by index in this class; all eleven indices, 0 to 10, are used.
     */
    private static final String[] messages = { "", "", "", "", "", "", "", "", "", "", "" };
}
