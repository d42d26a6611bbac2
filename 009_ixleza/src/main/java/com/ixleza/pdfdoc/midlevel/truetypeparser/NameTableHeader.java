package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The header of a naming table: the number of name records and where their strings start.
 */
@AtalaInternal
public class NameTableHeader {
    public int nrCount;
    public int storageOffset;

    public static NameTableHeader fromStream(ImageInputStream stream) throws IOException {
        NameTableHeader header = new NameTableHeader();
        stream.skipBytes(2);
        header.nrCount = stream.readUnsignedShort();
        header.storageOffset = stream.readUnsignedShort();
        return header;
    }
}
