package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * A font of a document's resources, with its metrics.
 */
public class PdfFontResource {
	private PdfFontMetrics metrics;

	public final PdfFontMetrics getMetrics() {
		return metrics;
	}

	public final void setMetrics(PdfFontMetrics value) {
		metrics = value;
	}
}
