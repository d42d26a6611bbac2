package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal metrics table (hmtx): the advance width of each glyph, in font units.
 */
@AtalaInternal
public class HorizontalMetrics {
    private final int[] advanceWidths;

    public HorizontalMetrics(ImageInputStream stream, TableDirectory directory, int numberOfHMetrics, int numGlyphs) throws IOException {
        advanceWidths = new int[Math.max(numGlyphs, numberOfHMetrics)];
        stream.seek(directory.offset);
        for (int i = 0; i < numberOfHMetrics; i++) {
            advanceWidths[i] = stream.readUnsignedShort();
            stream.skipBytes(2);
        }
        // the glyphs after the last metric have the last advance width
        for (int i = numberOfHMetrics; i < advanceWidths.length && numberOfHMetrics > 0; i++) {
            advanceWidths[i] = advanceWidths[numberOfHMetrics - 1];
        }
    }

    public int getAdvanceWidth(int glyph) {
        return glyph >= 0 && glyph < advanceWidths.length ? advanceWidths[glyph] : 0;
    }
}
