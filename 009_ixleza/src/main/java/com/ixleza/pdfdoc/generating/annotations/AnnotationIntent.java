package com.ixleza.pdfdoc.generating.annotations;

/**
 * What a markup annotation is meant as (IT).
 */
public enum AnnotationIntent {
    FREE_TEXT("FreeText");

    private final String pdfName;

    AnnotationIntent(String pdfName) {
        this.pdfName = pdfName;
    }

    @Override
    public String toString() {
        return pdfName;
    }
}
