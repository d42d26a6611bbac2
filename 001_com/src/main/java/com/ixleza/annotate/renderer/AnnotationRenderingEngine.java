package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.DFAnnotationDataIterator;
import com.ixleza.imaging.Color;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws annotations with Java2D: each annotation's bounds, rotated about
 * their centre and transformed by the annotation's transform, are filled
 * with its brush and then outlined with its pen. A layer is drawn as the
 * annotations it holds, in order.
 *
 */
public class AnnotationRenderingEngine {

    public void renderAnnotation(AnnotationData annotation, BufferedImageRenderEnvironment environment) {
        Graphics2D g = environment.getGraphics();
        for (AnnotationData item : new DFAnnotationDataIterator(annotation)) {
            Shape shape = getShape(item);
            AnnotationBrush brush = item.getBrush();
            if (brush != null) {
                g.setColor(toAwtColor(brush.getColor()));
                g.fill(shape);
            }
            AnnotationPen pen = item.getPen();
            if (pen != null) {
                g.setColor(toAwtColor(pen.getColor()));
                g.setStroke(new BasicStroke(pen.getWidth()));
                g.draw(shape);
            }
        }
    }

    private static Shape getShape(AnnotationData annotation) {
        Rectangle2D bounds = annotation.getBounds();
        AffineTransform t = annotation.getTransform();
        t.rotate(Math.toRadians(annotation.getRotation()), bounds.getCenterX(), bounds.getCenterY());
        return t.createTransformedShape(bounds);
    }

    private static java.awt.Color toAwtColor(Color color) {
        return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
    }
}
