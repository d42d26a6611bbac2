package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The PostScript table (post) of a font: its italic angle.
 */
@AtalaInternal
public class PostScriptTable {
    /**
     * The italic angle in degrees, a 16.16 fixed-point number.
     */
    public int italicAngle;

    public static PostScriptTable fromStream(ImageInputStream stream) throws IOException {
        PostScriptTable post = new PostScriptTable();
        stream.skipBytes(4);
        post.italicAngle = stream.readInt();
        return post;
    }

    public double toDoubleItalicAngle() {
        return italicAngle / 65536.0;
    }
}
