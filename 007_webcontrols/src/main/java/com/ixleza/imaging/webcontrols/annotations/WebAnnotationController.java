package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

public class WebAnnotationController {
	private double scale = 1.0;
	private static final String[] strings;

	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 49;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
		
	/**
	 * Creates a copy of annotationData; if its flag property is set, the copy's
	 * brush is made translucent and the flag is cleared on the copy.
	 * @param annotationData the annotation to copy
	 * @return the copy
	 */
	private static AnnotationData copyWithTranslucentBrush(AnnotationData annotationData) {
		AnnotationData dataClone = (AnnotationData)annotationData.clone();
		PropertyInfo brushProp = PropertyInfo.fromName(annotationData.getClass(), strings[7]);
		PropertyInfo flagProperty = PropertyInfo.fromName(annotationData.getClass(), strings[8]);
		boolean flagSet = false;
		if (flagProperty != null) {
			flagSet = ((Boolean)flagProperty.getValue(annotationData)).booleanValue();
		}
		if (flagSet) {
			if (brushProp != null) {
				AnnotationBrush oldBrush = (AnnotationBrush)brushProp.getValue(dataClone);
				Color c = oldBrush.getColor();
				oldBrush.setColor(new Color(128, c.getR(), c.getG(), c.getB()));
				flagProperty.setValue(dataClone, false);
				brushProp.setValue(dataClone, oldBrush);
			}
		}
		return dataClone;
	}

	/**
	 * Creates a copy that can be used to get the size of a "Box" around 
	 * the bounds of the original. The pen of annotationData is made transparent.
	 * @param annotationData the annotation to outline
	 * @param dpiX horizontal scale factor
	 * @param dpiY vertical scale factor
	 * @return the outline copy, or null if no outline is needed
	 */
	private static AnnotationData createOutlineCopy(AnnotationData annotationData, float dpiX, float dpiY) {
		AnnotationData outline = null;

		Class<? extends AnnotationData> dataType = annotationData.getClass();
		PropertyInfo penProperty = PropertyInfo.fromName(dataType, strings[6]);
		AnnotationPen pen = null;
		if (penProperty != null) {
			pen = (AnnotationPen)penProperty.getValue(annotationData);
		}
		boolean allZero = annotationData.getWidth() == 0 && annotationData.getHeight() == 0;

		if (pen != null && pen.getColor().getA() != 0 && !allZero) {
			Point2D.Float outlineSize = new Point2D.Float((float)(annotationData.getWidth() - Math.floor(1 / dpiX)),
					(float)(annotationData.getHeight() - (float)Math.floor(1 / dpiY)));
			if (outlineSize.getX() > 0 && outlineSize.getY() > 0) {
				// find which of our properties we will need to copy
				PropertyInfo brushProperty = PropertyInfo.fromName(dataType, strings[0]);
				PropertyInfo collectionProperty = PropertyInfo.fromName(dataType, strings[5]);
				PropertyInfo copyTarget = PropertyInfo.fromName(dataType, strings[4]);
				PropertyInfo secondCopyTarget = PropertyInfo.fromName(dataType, strings[1]);
				AnnotationPen newPen = pen.clone();
				newPen.setColor(new Color(0, 0, 0, 0));
				penProperty.setValue(annotationData, newPen);
				try {
					outline = dataType.getConstructor().newInstance();
				} catch (Throwable e) {
					throw new InvalidOperationException(strings[2] +
							dataType.getName() + strings[3] + e.getMessage());
				}
				outline.setRotation(annotationData.getRotation());
				outline.setTransform(annotationData.getTransform());
				if (annotationData.isMirroredHorizontally()) {
					outline.mirror(MirrorDirection.HORIZONTAL, true);
				}
				if (annotationData.isMirroredVertically()) {
					outline.mirror(MirrorDirection.VERTICAL, true);
				}
				if (collectionProperty != null) {
					((Collection)collectionProperty.getValue(outline)).addAll((Collection)collectionProperty.getValue(annotationData));
				}
				if (copyTarget != null) {
					copyTarget.setValue(outline, copyTarget.getValue(annotationData));
				}
				if (secondCopyTarget != null) {
					secondCopyTarget.setValue(outline, secondCopyTarget.getValue(annotationData));
				}
				outline.setWidth(outlineSize.getX());
				outline.setHeight(outlineSize.getY());
				outline.setLocation(annotationData.getLocation());
				if (brushProperty != null) {
					brushProperty.setValue(outline, new AnnotationBrush(new Color(0, 0, 0, 0)));
				}
				penProperty.setValue(outline, pen);
			}
		}
		return outline;
	}
	
	/**
	 * Renders this annotation data into a new image using the rendering
	 * engine registered for its type.
	 * @throws IOException
	 */
	@AtalaInternal
	public AtalaImage createAnnotationImage(AnnotationData annotationData) throws IOException {
		AnnotationRenderingEngine are = RenderingEngineRegistrar.getInstance().getRenderingEngine(annotationData.getClass());  		
		return createAnnotationImage(annotationData, are);
	}

	protected AtalaImage createAnnotationImage(AnnotationData annotationData, AnnotationRenderingEngine are) throws IOException {
		// determine the best size for the generated image
		Dimension2D size = new Dimension((int)Math.round(annotationData.getBounds().getWidth() * scale),
				(int)Math.round(annotationData.getBounds().getHeight() * scale));
		float dpiX = (float)(size.getWidth() / annotationData.getBounds().getWidth());
		float dpiY = (float)(size.getHeight() / annotationData.getBounds().getHeight());
		if (size.getWidth() == 0 || size.getHeight() == 0) {
			size = new Dimension(64, 64);
		}
		
		AnnotationData newCopy = copyWithTranslucentBrush(annotationData);
		AnnotationData outlineCopy = createOutlineCopy(newCopy, dpiX, dpiY);
		
		AtalaImage annotationImage = new AtalaImage((int)size.getWidth(), (int)size.getHeight(), PixelFormat.PIXEL_32BPP_BGRA);
	
		AffineTransform dpiTransform = new AffineTransform();
		dpiTransform.scale(dpiX, dpiY);
		dpiTransform.translate(-newCopy.getBounds().getX(), -newCopy.getBounds().getY());
		
		BufferedImage image = annotationImage.toBufferedImage();
		BufferedImageRenderEnvironment ire = new BufferedImageRenderEnvironment(image);
		ire.getGraphics().transform(dpiTransform);
		
		// always render with AA on, even if the current annotations say not to
		ire.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		are.renderAnnotation(newCopy, ire);
		if (outlineCopy != null)
			are.renderAnnotation(outlineCopy, ire);
		
		return AtalaImage.fromBufferedImage(image);
		
	}
	
}
