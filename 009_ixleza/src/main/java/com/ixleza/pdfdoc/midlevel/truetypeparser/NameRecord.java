/*
 * Reads one 12-byte name record as six unsigned 16-bit big-endian fields in file order. fromStream
 * leaves value null, so toString returns null until something sets it.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A name record of a naming table; value is the string once read.
 */
@AtalaInternal
public class NameRecord {
    public int platformID;
    public int encodingID;
    public int languageID;
    public int nameID;
    public int stringLength;
    /**
     * Counted from the string storage area that NameTableHeader.storageOffset gives.
     */
    public int stringOffset;
    public String value;

    public static NameRecord fromStream(ImageInputStream stream) throws IOException {
        NameRecord record = new NameRecord();
        record.platformID = stream.readUnsignedShort();
        record.encodingID = stream.readUnsignedShort();
        record.languageID = stream.readUnsignedShort();
        record.nameID = stream.readUnsignedShort();
        record.stringLength = stream.readUnsignedShort();
        record.stringOffset = stream.readUnsignedShort();
        return record;
    }

    @Override
    public String toString() {
        return value;
    }
}
