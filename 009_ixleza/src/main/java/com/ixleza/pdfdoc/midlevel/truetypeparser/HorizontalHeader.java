package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal header table (hhea): how many glyphs have their own advance width.
 */
@AtalaInternal
public class HorizontalHeader {
    public int numberOfHMetrics;

    public static HorizontalHeader fromStream(ImageInputStream stream) throws IOException {
        HorizontalHeader hhea = new HorizontalHeader();
        stream.skipBytes(34);
        hhea.numberOfHMetrics = stream.readUnsignedShort();
        return hhea;
    }
}
