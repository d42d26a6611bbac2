package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The OS/2 table of a font: its typographic line gap and the range of characters it maps.
 */
@AtalaInternal
public class OS2Table {
    public int usFirstCharIndex;
    public int usLastCharIndex;
    public short sTypoLineGap;

    public static OS2Table fromStream(ImageInputStream stream) throws IOException {
        OS2Table os2 = new OS2Table();
        stream.skipBytes(64);
        os2.usFirstCharIndex = stream.readUnsignedShort();
        os2.usLastCharIndex = stream.readUnsignedShort();
        stream.skipBytes(4);
        os2.sTypoLineGap = stream.readShort();
        return os2;
    }
}
