package com.ixleza.pdfdoc.generating.rendering;

/**
 * The rule that tells the inside of a path that crosses itself.
 */
public enum PdfFillMethod {
	NON_ZERO_WINDING,
	EVEN_ODD
}
