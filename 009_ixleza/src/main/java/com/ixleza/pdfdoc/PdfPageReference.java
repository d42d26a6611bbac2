package com.ixleza.pdfdoc;

/**
 * Names a page of a PDF document.
 */
public abstract class PdfPageReference {
    /**
     * How this reference names its page.
     */
    public abstract PdfPageReferenceType getReferenceType();
}
