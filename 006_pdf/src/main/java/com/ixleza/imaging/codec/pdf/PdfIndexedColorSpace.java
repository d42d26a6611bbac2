package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfWritableObject;
import com.ixleza.pdfdoc.midlevel.PdfBinaryData;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.WriteTracker;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;

import java.io.IOException;

/**
 * PDF indexed color space, i.e. this defines the palette when indexed mode is used
 * by the image being written.
 */
class PdfIndexedColorSpace extends PdfWritableObject {
    // What image are we writing
    final PdfImageContext context;
    // The palette we are writing
    Palette palette;

    // The profile for the palette colors
    PdfIccProfileStream iccProfile;

    public PdfIndexedColorSpace(PdfImageContext context, Palette palette) {
        super();
        this.context = context;
        this.palette = palette;
    }

    /**
     * write out the bytes associated with this
     *
     * @param strm   stream to write to
     * @param curCtx global context for this write
     * @throws PdfException if a problem occurs during writing
     */
    @Override
    public void toStream(XrefEntry strm, PdfDocumentWriter curCtx) {
        try {
            if (curCtx.hasReference(this))
                writeReferenceDefinitionBegin(this, strm, curCtx);

            curCtx.getWriter().println("");
            curCtx.getWriter().indent();

            writeName(PdfIndexedColorSpace.strings[6], strm, curCtx);
            curCtx.getWriter().println();
            if (iccProfile != null) {
                writeReferencedObject(iccProfile, strm, curCtx);
            } else {
                String colorSpaceStr = PdfIndexedColorSpace.strings[3];
                if (iccProfile != null && iccProfile.getColorProfile() != null) {
                    ColorSpace colorSpace = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                    switch (colorSpace) {
                        case CSS_GRAY:
                            colorSpaceStr = PdfIndexedColorSpace.strings[7];
                            break;
                        case CSS_CMYK:
                            colorSpaceStr = PdfIndexedColorSpace.strings[4];
                            break;
                        case CSS_RGB:
                            colorSpaceStr = PdfIndexedColorSpace.strings[2];
                            break;
                        default:
                            throw new IllegalArgumentException(PdfIndexedColorSpace.strings[8] +colorSpace.toColorSpaceString());
                    }
                }
                writeName(colorSpaceStr, strm, curCtx);
            }
            curCtx.getWriter().println();
            intWriter(palette.getColors() - 1, strm, curCtx, new WriteTracker());
            curCtx.getWriter().println();
            writePaletteData(strm, curCtx);
            curCtx.getWriter().printlnExdent("");
            if (curCtx.hasReference(this))
                writeReferenceDefinitionEnd(this, strm,  curCtx);
        } catch (IOException ioe) {
            throw new PdfException(PdfIndexedColorSpace.strings[5] + ioe.getMessage());
        }
    }

    private void writePaletteData(XrefEntry strm, PdfDocumentWriter curCtx) {
        byte[] colorData = buildPaletteBytes();
        PdfBinaryData paletteStream = new PdfBinaryData();
        paletteStream.setData(colorData);
        paletteStream.toStream(strm, curCtx);
    }

    private byte[] buildPaletteBytes() {
        ColorProfile profile = null;
        if (iccProfile != null)
            profile = iccProfile.getColorProfile();
        // determine components per color
        int nColorComponents = componentsPerColor(profile);
        byte[] res = new byte[palette.getColors()*nColorComponents];

        byte[] temp1 = new byte[1];
        byte[] temp3 = new byte[3];
        byte[] temp4 = new byte[4];

        for (int ix=0;ix<palette.getColors();++ix) {
            // The palette entry as RGB
            Color rgb = palette.getEntry(ix);
            byte[] temp = null;
            if (nColorComponents==1) {
                Palette pal = new Palette(PaletteType.GRAYSCALE);
                temp = temp1;
                temp1[0] = (byte)pal.getClosestPaletteIndex(rgb);
            } else if (nColorComponents==3) {
                temp = temp3;
                temp3[0] = (byte)rgb.getR();
                temp3[1] = (byte)rgb.getG();
                temp3[2] = (byte)rgb.getB();
            } else if (nColorComponents==4) {
                temp = temp4;
                CmykColor cmykColor = new CmykColor(rgb);
                temp4[0] = (byte)cmykColor.getC();
                temp4[1] = (byte)cmykColor.getM();
                temp4[2] = (byte)cmykColor.getY();
                temp4[3] = (byte)cmykColor.getK();
            } else {
                throw new IllegalArgumentException(PdfIndexedColorSpace.strings[1]);
            }
            System.arraycopy(temp,0,res,ix*nColorComponents,temp.length);
        }
        return res;
    }

    private int componentsPerColor(ColorProfile profile) {
        if (profile == null)
            return 3;
        else {
            ColorSpace colorSpace = profile.getProfileInfo().getColorSpace();
            switch (colorSpace) {
                case CSS_GRAY:
                    return 1;
                case CSS_CMYK:
                    return 4;
                case CSS_RGB:
                    return 3;
            }
            throw new IllegalArgumentException(PdfIndexedColorSpace.strings[0] + profile.getProfileInfo().getColorSpace().toColorSpaceString());
        }
    }

    public final PdfIccProfileStream getIccProfile() {
        return iccProfile;
    }

    public final void setIccProfile(PdfIccProfileStream iccStream) {
        this.iccProfile = iccStream;
    }


    private static final String[] strings;

    // The messages are stored XOR-encoded and decoded once when the class loads
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 1;
                        break;
                    case 1:
                        chars[i] ^= 79;
                        break;
                    case 2:
                        chars[i] ^= 63;
                        break;
                    case 3:
                        chars[i] ^= 32;
                        break;
                    default:
                        chars[i] ^= 71;
                        break;
                }
            }
            strings[index] = new String(chars).intern();
        }
    }
}
