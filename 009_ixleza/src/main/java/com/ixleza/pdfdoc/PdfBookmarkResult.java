package com.ixleza.pdfdoc;

/**
 * A bookmark met by a walk through a bookmark tree.
 */
public class PdfBookmarkResult {
    private final PdfBookmark bookmark;

    PdfBookmarkResult(PdfBookmark bookmark) {
        this.bookmark = bookmark;
    }

    public final PdfBookmark getBookmark() {
        return bookmark;
    }
}
