package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfWritableObject;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.XrefEntry;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

import java.io.IOException;

/**
 * Icc Profile stream for PDF.
 */
class PdfIccProfileStream extends PdfWritableObject {
    // What image are we writing?
    final PdfImageContext context;
    // The ICC profile
    ColorProfile colorProfile;
    int numComponents;
    ColorSpaceType alternate;

    public PdfIccProfileStream(PdfImageContext context, ColorProfile iProfile, ColorSpaceType iAlternate, int nComponents) {
        super();
        this.context = context;
        this.colorProfile = iProfile;
        this.alternate = iAlternate;
        this.numComponents = nComponents;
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
            ByteArrayImageInputStream inStr = new ByteArrayImageInputStream(colorProfile.getProfileBytes());
            PdfStream profileStream = new PdfStream(inStr);
            try {
                profileStream.getExtraEntries().put("", new PdfNumber(numComponents));
                profileStream.getExtraEntries().put(strings[2], alternate);

                if (curCtx.hasReference(this))
                    writeReferenceDefinitionBegin(this, strm, curCtx);

            } catch (IOException ioe) {
                throw ioe;
            }

            try {
                curCtx.getWriter().println("");
                curCtx.getWriter().indent();

                writeName(PdfIccProfileStream.strings[1], strm, curCtx);
                writeReferencedObject(profileStream, strm, curCtx);
                curCtx.getWriter().printlnExdent("");
                if (curCtx.hasReference(this))
                    writeReferenceDefinitionEnd(this, strm,  curCtx);
            } catch (IOException ioe) {
                throw ioe;
            }
        } catch (IOException ioe) {
            throw new PdfException(PdfIccProfileStream.strings[0] + ioe.getMessage());
        }
    }

    public final ColorSpaceType getAlternate() {
        return alternate;
    }

    public final ColorProfile getColorProfile() {
        return colorProfile;
    }



    private static final String[] strings;

    // The messages are stored XOR-encoded and decoded once when the class loads
    static {
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 114;
                        break;
                    case 1:
                        chars[i] ^= 7;
                        break;
                    case 2:
                        chars[i] ^= 114;
                        break;
                    case 3:
                        chars[i] ^= 62;
                        break;
                    default:
                        chars[i] ^= 85;
                        break;
                }
            }
            strings[index] = new String(chars).intern();
        }
    }
}
