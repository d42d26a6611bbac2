/*
 * Reads the glyph count from a maxp table at the stream's current position.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The maximum profile table (maxp): the number of glyphs.
 */
@AtalaInternal
public class MaximumProfile {
    public int numGlyphs;

    public static MaximumProfile fromStream(ImageInputStream stream) throws IOException {
        MaximumProfile maxp = new MaximumProfile();
        // Skips the 4-byte version; numGlyphs is read as an unsigned 16-bit value.
        stream.skipBytes(4);
        maxp.numGlyphs = stream.readUnsignedShort();
        return maxp;
    }
}
