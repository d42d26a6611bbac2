package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A free text annotation dictionary: its default appearance and style, justification, border
 * effect, the insets of its text (RD) and its intent.
 */
@AtalaInternal
public class MLFreeTextAnnotation extends SimpleFileMarkupAnnotation {
	private String da;
	private String ds;
	private Quadding q = Quadding.LEFT_JUSTIFIED;
	private BorderEffect be;
	private double[] rd;
	private String it;

	public MLFreeTextAnnotation() {
		setAnnotSubType(AnnotationSubType.FREE_TEXT);
	}

	@PdfProperty
	public final String getDA() {
		return da;
	}

	public final void setDA(String value) {
		da = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.5)
	public final String getDS() {
		return ds;
	}

	public final void setDS(String value) {
		ds = value;
	}

	@PdfProperty(flags = 516, version = 1.4)
	public final Quadding getQ() {
		return q;
	}

	public final void setQ(Quadding value) {
		q = value;
	}

	public static Quadding defaultQ() {
		return Quadding.LEFT_JUSTIFIED;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.6)
	public final BorderEffect getBE() {
		return be;
	}

	public final void setBE(BorderEffect value) {
		be = value;
	}

	/**
	 * The insets of the text from the rectangle: left, top, right and bottom.
	 */
	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.6)
	public final double[] getRD() {
		return rd;
	}

	public final void setRD(double[] value) {
		rd = value;
	}

	@PdfProperty(flags = 12, version = 1.6)
	public final String getIT() {
		return it;
	}

	public final void setIT(String value) {
		it = value;
	}
}
