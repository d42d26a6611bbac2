package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * A font of a document's resources, with its metrics.
 */
public class PdfFontResource {
	private PdfFontMetrics metrics;
	private String path;

	public PdfFontResource() {
	}

	/**
	 * A font of a TrueType file.
	 */
	public PdfFontResource(String path, PdfFontMetrics metrics) {
		this.path = path;
		this.metrics = metrics;
	}

	/**
	 * The font file, or null for a font that is not embedded from a file.
	 */
	public final String getPath() {
		return path;
	}

	public final PdfFontMetrics getMetrics() {
		return metrics;
	}

	public final void setMetrics(PdfFontMetrics value) {
		metrics = value;
	}
}
