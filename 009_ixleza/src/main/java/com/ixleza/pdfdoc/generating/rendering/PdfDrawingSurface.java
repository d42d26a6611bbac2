package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * What a renderable draws on: paths and rectangles that are then stroked, filled or clipped to,
 * images and templates of the document's resources, and marked content. Drawing happens between
 * begin and end.
 */
public abstract class PdfDrawingSurface {
	public abstract void begin();

	public abstract void end();

	public abstract void addPath(Iterable<PdfPathOperation> operations);

	/**
	 * Adds a path moved by an offset.
	 */
	public abstract void addPath(Iterable<PdfPathOperation> operations, PdfPoint coordsAdjustment);

	public abstract void addPath(Iterable<PdfPathOperation> operations, PdfTransform localTransform);

	public abstract void addRect(PdfBounds rect);

	public abstract void addRect(PdfBounds rect, PdfPoint coordsAdjustment);

	public abstract void addRect(PdfBounds rect, PdfTransform localTransform);

	public abstract void stroke(PdfLineStyle style, PdfColor strokeColor);

	public abstract void fill(PdfFillMethod fillMethod, PdfColor fillColor);

	public abstract void fillAndStroke(PdfFillMethod fillMethod, PdfColor fillColor, PdfLineStyle lineStyle, PdfColor strokeColor);

	public abstract void clip(PdfFillMethod fillMode);

	/**
	 * Clips to the path added; preceedingPath tells that a painting of the same path follows.
	 */
	public abstract void clip(PdfFillMethod fillMode, boolean preceedingPath);

	public abstract void applyTransformation(PdfTransform transformation);

	public abstract void placeImage(String globalImageName, String colorSpaceName, PdfPoint destPoint);

	public abstract void placeImage(String globalImageName, String colorSpaceName, PdfBounds destRect);

	public abstract void placeImage(String globalImageName, String colorSpaceName, PdfTransform transform);

	public abstract void placeTemplate(String globalTemplateName, PdfPoint destPoint);

	public abstract void placeTemplate(String globalTemplateName, PdfBounds destRect);

	public abstract void placeTemplate(String globalTemplateName, PdfTransform transform);

	public abstract void beginMarkedContent(String sectionName);

	public abstract void endMarkedContent();
}
