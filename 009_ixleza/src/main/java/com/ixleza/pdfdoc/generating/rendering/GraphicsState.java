package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.DeviceColorValue;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;

/**
 * What a renderer knows of the graphics state of the content it writes, so that it writes only
 * the changes: colours, line style, the current matrix and the font in use.
 */
public class GraphicsState {
	private DeviceColorValue fillColor = new DeviceColorValue(ColorSpaceType.DEVICE_GRAY, 0);
	private DeviceColorValue strokeColor = new DeviceColorValue(ColorSpaceType.DEVICE_GRAY, 0);
	private final PdfLineStyle lineStyle;
	private final PdfTransform ctm;
	private String localFontName = "";

	public GraphicsState() {
		lineStyle = new PdfLineStyle();
		ctm = PdfTransform.identity();
	}

	public GraphicsState(GraphicsState other) {
		fillColor = other.fillColor;
		strokeColor = other.strokeColor;
		lineStyle = new PdfLineStyle(other.lineStyle);
		ctm = PdfTransform.identity();
		ctm.concat(other.ctm);
		localFontName = other.localFontName;
	}

	public final DeviceColorValue getFillColor() {
		return fillColor;
	}

	public final void setFillColor(DeviceColorValue value) {
		fillColor = value;
	}

	public final DeviceColorValue getStrokeColor() {
		return strokeColor;
	}

	public final void setStrokeColor(DeviceColorValue value) {
		strokeColor = value;
	}

	public final PdfLineStyle getLineStyle() {
		return lineStyle;
	}

	public final PdfTransform getCTM() {
		return ctm;
	}

	/**
	 * The resource name of the font in use.
	 */
	public final String getLocalFontName() {
		return localFontName;
	}

	public final void setLocalFontName(String value) {
		localFontName = value;
	}
}
