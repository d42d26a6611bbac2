package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The font header table (head): units per em, the bounding box of all glyphs, and the format of the glyph locations.
 */
@AtalaInternal
public class FontHeader {
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short indexToLocFormat;

    public static FontHeader fromStream(ImageInputStream stream) throws IOException {
        FontHeader head = new FontHeader();
        stream.skipBytes(18);
        head.unitsPerEm = stream.readUnsignedShort();
        stream.skipBytes(16);
        head.xMin = stream.readShort();
        head.yMin = stream.readShort();
        head.xMax = stream.readShort();
        head.yMax = stream.readShort();
        stream.skipBytes(6);
        head.indexToLocFormat = stream.readShort();
        return head;
    }
}
