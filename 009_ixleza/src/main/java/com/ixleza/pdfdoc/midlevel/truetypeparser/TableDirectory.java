package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * An entry of a font's table directory: the table's tag, and where it stands in the file.
 */
@AtalaInternal
public class TableDirectory {
    public String tagString;
    public long offset;
    public long length;

    public static TableDirectory fromStream(ImageInputStream stream) throws IOException {
        TableDirectory directory = new TableDirectory();
        byte[] tag = new byte[4];
        stream.readFully(tag);
        directory.tagString = new String(tag, java.nio.charset.StandardCharsets.ISO_8859_1);
        stream.skipBytes(4);
        directory.offset = stream.readUnsignedInt();
        directory.length = stream.readUnsignedInt();
        return directory;
    }

    /**
     * @return whether this is the entry of the naming table.
     */
    public boolean isNameEntry() {
        return "name".equals(tagString);
    }
}
