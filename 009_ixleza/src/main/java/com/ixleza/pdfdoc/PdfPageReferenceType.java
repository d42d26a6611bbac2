package com.ixleza.pdfdoc;

/**
 * The ways a page reference can name a page.
 */
public enum PdfPageReferenceType {
    /**
     * By its zero-based index in the document.
     */
    INDEXED
}
