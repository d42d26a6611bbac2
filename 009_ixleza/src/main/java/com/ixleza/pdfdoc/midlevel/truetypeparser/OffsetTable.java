package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of a TrueType font file: its version and the number of tables.
 */
@AtalaInternal
public class OffsetTable {
    public int majorVersion;
    public int minorVersion;
    public int tableCount;

    public static OffsetTable fromStream(ImageInputStream stream) throws IOException {
        OffsetTable table = new OffsetTable();
        table.majorVersion = stream.readUnsignedShort();
        table.minorVersion = stream.readUnsignedShort();
        table.tableCount = stream.readUnsignedShort();
        stream.skipBytes(6);
        return table;
    }
}
