package com.ixleza.pdfdoc;

import javax.imageio.stream.ImageInputStream;

/**
 * A page of a PdfDocument: the page at an index of a source stream.
 */
public class PdfPage {
    private final PdfDocument parent;
    private ImageInputStream stream;
    private final int index;

    PdfPage(PdfDocument parent, ImageInputStream stream, int index) {
        this.parent = parent;
        this.stream = stream;
        this.index = index;
    }

    /**
     * The document that holds the page.
     */
    public final PdfDocument getParent() {
        return parent;
    }

    /**
     * The stream the page is read from.
     */
    public final ImageInputStream getStream() {
        return stream;
    }

    /**
     * Reads the page from another stream from now on, such as the repaired copy of its source.
     */
    final void replaceStream(ImageInputStream stream) {
        this.stream = stream;
    }

    /**
     * The zero-based index of the page in its source stream.
     */
    public final int getIndex() {
        return index;
    }
}
