package com.ixleza.annotate;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An annotation: its bounds, the brush that fills it, the pen that outlines
 * it, and its rotation, transform and mirroring.
 *
 */
public class AnnotationData implements Cloneable {
    private Rectangle2D.Double bounds = new Rectangle2D.Double();
    private double rotation;
    private AffineTransform transform = new AffineTransform();
    private boolean mirroredHorizontally;
    private boolean mirroredVertically;
    private AnnotationBrush brush;
    private AnnotationPen pen;

    public AnnotationData() {
    }

    /**
     * Gets the bounds: the location and the size.
     */
    public Rectangle2D getBounds() {
        return (Rectangle2D) bounds.clone();
    }

    public double getWidth() {
        return bounds.width;
    }

    public void setWidth(double value) {
        bounds.width = value;
    }

    public double getHeight() {
        return bounds.height;
    }

    public void setHeight(double value) {
        bounds.height = value;
    }

    /**
     * Gets the top left corner.
     */
    public Point2D getLocation() {
        return new Point2D.Double(bounds.x, bounds.y);
    }

    public void setLocation(Point2D value) {
        bounds.x = value.getX();
        bounds.y = value.getY();
    }

    /**
     * Gets the rotation about the centre, in degrees.
     */
    public double getRotation() {
        return rotation;
    }

    public void setRotation(double value) {
        rotation = value;
    }

    /**
     * Gets the transform applied to the annotation when it is drawn.
     */
    public AffineTransform getTransform() {
        return new AffineTransform(transform);
    }

    public void setTransform(AffineTransform value) {
        transform = new AffineTransform(value);
    }

    public boolean isMirroredHorizontally() {
        return mirroredHorizontally;
    }

    public boolean isMirroredVertically() {
        return mirroredVertically;
    }

    /**
     * Sets whether the annotation is mirrored in the given direction.
     */
    public void mirror(MirrorDirection direction, boolean mirrored) {
        if (direction == MirrorDirection.HORIZONTAL)
            mirroredHorizontally = mirrored;
        else
            mirroredVertically = mirrored;
    }

    /**
     * Gets the brush that fills the annotation, or null.
     */
    public AnnotationBrush getBrush() {
        return brush;
    }

    public void setBrush(AnnotationBrush value) {
        brush = value;
    }

    /**
     * Gets the pen that outlines the annotation, or null.
     */
    public AnnotationPen getPen() {
        return pen;
    }

    public void setPen(AnnotationPen value) {
        pen = value;
    }

    /**
     * Creates a copy with its own bounds and transform; the brush and pen
     * are shared until one of them is set on the copy.
     */
    public Object clone() {
        try {
            AnnotationData copy = (AnnotationData) super.clone();
            copy.bounds = (Rectangle2D.Double) bounds.clone();
            copy.transform = new AffineTransform(transform);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
