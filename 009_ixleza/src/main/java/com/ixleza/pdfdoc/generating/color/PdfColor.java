package com.ixleza.pdfdoc.generating.color;

/**
 * A colour of the generating layer; {@link PdfColorFactory} makes them.
 */
public abstract class PdfColor {
}
