/*
 * Parses a TrueType file once, in the constructor, and keeps only what metric and width lookups
 * need. The constructor reads the offset table and the table directory, then seeks to each table
 * by tag and passes the positioned stream to that table's reader. The cmap is read last, into a
 * map from character to glyph. pdfFontSpaceCharWidth goes from character to glyph to advance
 * width, scaled to 1000 units per em.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the metrics of a TrueType font: its header, OS/2 and post tables, and the advance width of each
 * character through the Unicode character map. Glyph space units are converted to the PDF font space of
 * 1000 units to the em.
 */
@AtalaInternal
public class TrueTypeParser {
    private final FontHeader head;
    private final OS2Table os2;
    private final PostScriptTable post;
    private final HorizontalMetrics hmtx;
    private final HashMap<Character, Integer> glyphs = new HashMap<Character, Integer>();

    public TrueTypeParser(ImageInputStream stream) throws IOException {
        stream.seek(0);
        OffsetTable offsetTable = OffsetTable.fromStream(stream);
        HashMap<String, TableDirectory> tables = new HashMap<String, TableDirectory>();
        for (int t = 0; t < offsetTable.tableCount; t++) {
            TableDirectory directory = TableDirectory.fromStream(stream);
            tables.put(directory.tagString, directory);
        }
        head = FontHeader.fromStream(seek(stream, tables, "head"));
        os2 = OS2Table.fromStream(seek(stream, tables, "OS/2"));
        post = PostScriptTable.fromStream(seek(stream, tables, "post"));
        int numberOfHMetrics = HorizontalHeader.fromStream(seek(stream, tables, "hhea")).numberOfHMetrics;
        int numGlyphs = MaximumProfile.fromStream(seek(stream, tables, "maxp")).numGlyphs;
        hmtx = new HorizontalMetrics(stream, tables.get("hmtx"), numberOfHMetrics, numGlyphs);
        // seek returns the stream at the cmap, so its position is the base for the subtable
        // offsets.
        readCharacterMap(stream, seek(stream, tables, "cmap").getStreamPosition());
    }

    private static ImageInputStream seek(ImageInputStream stream, HashMap<String, TableDirectory> tables, String tag) throws IOException {
        TableDirectory directory = tables.get(tag);
        // A required table missing from the font fails, with its tag as the message.
        if (directory == null)
            throw new IOException(tag);
        stream.seek(directory.offset);
        return stream;
    }

    // Reads the segment map (format 4) of the Unicode or Windows symbol subtable.
    private void readCharacterMap(ImageInputStream stream, long cmapStart) throws IOException {
        stream.skipBytes(2);
        int count = stream.readUnsignedShort();
        long subtable = -1;
        for (int i = 0; i < count; i++) {
            int platform = stream.readUnsignedShort();
            int encoding = stream.readUnsignedShort();
            long offset = stream.readUnsignedInt();
            // Only Unicode platform records, or Windows records with encoding 0 or 1, qualify;
            // when several do, the last one listed wins.
            if (platform == 0 || (platform == 3 && encoding <= 1))
                subtable = cmapStart + offset;
        }
        if (subtable < 0)
            return;
        stream.seek(subtable);
        // Only segment-mapping format 4 is read. Any other format leaves glyphs empty, so every
        // character gets glyph 0's width.
        if (stream.readUnsignedShort() != 4)
            return;
        stream.skipBytes(4);
        // The header stores twice the segment count. The skips pass over length and language, then
        // over searchRange, entrySelector and rangeShift.
        int segments = stream.readUnsignedShort() / 2;
        stream.skipBytes(6);
        int[] ends = readShorts(stream, segments);
        stream.skipBytes(2);
        int[] starts = readShorts(stream, segments);
        int[] deltas = readShorts(stream, segments);
        // Recorded before reading, because each idRangeOffset counts from its own position in this
        // array.
        long rangeOffsets = stream.getStreamPosition();
        int[] offsets = readShorts(stream, segments);
        for (int s = 0; s < segments; s++) {
            // 0xFFFF ends the last segment and is never mapped.
            for (int c = starts[s]; c <= ends[s] && c != 0xFFFF; c++) {
                int glyph;
                if (offsets[s] == 0) {
                    // Delta arithmetic is modulo 65536: c = 0x41 with delta 65507 (that is, -29)
                    // gives (65 + 65507) & 0xFFFF = 36.
                    glyph = (c + deltas[s]) & 0xFFFF;
                } else {
                    // This is the address of the glyph entry: for s = 1, offset 6, start 0x41 and
                    // c = 0x42, it is rangeOffsets + 2 + 6 + 2. A glyph read as 0 means missing
                    // and gets no delta.
                    stream.seek(rangeOffsets + 2L * s + offsets[s] + 2L * (c - starts[s]));
                    glyph = stream.readUnsignedShort();
                    if (glyph != 0)
                        glyph = (glyph + deltas[s]) & 0xFFFF;
                }
                glyphs.put((char) c, glyph);
            }
        }
    }

    private static int[] readShorts(ImageInputStream stream, int count) throws IOException {
        int[] values = new int[count];
        for (int i = 0; i < count; i++)
            values[i] = stream.readUnsignedShort();
        return values;
    }

    public FontHeader getHead() {
        return head;
    }

    public OS2Table getOs2() {
        return os2;
    }

    public PostScriptTable getPost() {
        return post;
    }

    public double toPdfFontSpaceUnits(int value) {
        // With 2048 units per em, 1024 font units become 500.
        return value * 1000.0 / head.unitsPerEm;
    }

    /**
     * @return the advance width of the character in PDF font space; a character the font does not map has the width of glyph 0.
     */
    public double pdfFontSpaceCharWidth(char c) {
        Integer glyph = glyphs.get(c);
        return toPdfFontSpaceUnits(hmtx.getAdvanceWidth(glyph == null ? 0 : glyph));
    }
}
