package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The index to location table (loca): where each glyph's outline starts in the glyf table.
 */
@AtalaInternal
public class TTGlyphLocations {
    /**
     * The start of each glyph's outline, and the end of the last.
     */
    public long[] offsets;

    public static TTGlyphLocations fromStream(ImageInputStream stream, TableDirectory directory, int numGlyphs, boolean shortFormat) throws IOException {
        TTGlyphLocations loca = new TTGlyphLocations();
        loca.offsets = new long[numGlyphs + 1];
        stream.seek(directory.offset);
        for (int i = 0; i <= numGlyphs; i++) {
            // the short format holds the offset divided by two
            loca.offsets[i] = shortFormat ? stream.readUnsignedShort() * 2L : stream.readUnsignedInt();
        }
        return loca;
    }
}
