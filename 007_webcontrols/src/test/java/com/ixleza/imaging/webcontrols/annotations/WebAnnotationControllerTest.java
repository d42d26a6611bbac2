package com.ixleza.imaging.webcontrols.annotations;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.LayerData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.BehindLicence;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class WebAnnotationControllerTest {
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    static AnnotationData rectangle(double x, double y, double w, double h, int fill, int outline) throws Exception {
        AnnotationData a = new AnnotationData();
        a.setLocation(new Point2D.Double(x, y));
        a.setWidth(w);
        a.setHeight(h);
        if (fill != 0)
            a.setBrush(BehindLicence.make(AnnotationBrush.class, "color", Color.FromARGB(fill)));
        if (outline != 0)
            a.setPen(BehindLicence.make(AnnotationPen.class, "color", Color.FromARGB(outline), "width", 2f));
        return a;
    }

    @Test
    void w1RendersTheFillAndOutlineOfARectangleIntoAnImageOfItsBounds() throws Exception {
        AnnotationData rect = rectangle(100, 50, 30, 20, RED, BLUE);
        AtalaImage image = new WebAnnotationController().createAnnotationImage(rect);
        assertEquals(30, image.getWidth());
        assertEquals(20, image.getHeight());
        assertEquals(PixelFormat.PIXEL_32BPP_BGRA, image.getPixelFormat());
        BufferedImage pixels = image.toBufferedImage();
        // the page position is taken off, so the rectangle fills the image
        assertEquals(RED, pixels.getRGB(15, 10));
        assertEquals(RED, pixels.getRGB(3, 3));
        assertEquals(BLUE, pixels.getRGB(0, 10), "left edge");
        assertEquals(BLUE, pixels.getRGB(15, 0), "top edge");
        // the outline pass, which would draw the pen one pixel inside the bounds, finds its
        // properties under hidden (empty) names and does not run: the pen draws on the bounds,
        // so the right edge is half outside the image, blended with the fill
        int right = pixels.getRGB(29, 10);
        assertTrue((right & 0xFF) > 0 && (right & 0xFF0000) > 0, Integer.toHexString(right));
        assertEquals(RED, pixels.getRGB(28, 10));
    }

    @Test
    void aLayerIsDrawnAsItsAnnotationsWhereTheirBoundsPutThem() throws Exception {
        LayerData layer = new LayerData();
        layer.setLocation(new Point2D.Double(10, 10));
        layer.setWidth(20);
        layer.setHeight(10);
        layer.getItems().add(rectangle(10, 10, 10, 10, RED, 0));
        layer.getItems().add(rectangle(20, 10, 10, 10, BLUE, 0));
        BufferedImage pixels = new WebAnnotationController().createAnnotationImage(layer).toBufferedImage();
        assertEquals(RED, pixels.getRGB(5, 5));
        assertEquals(BLUE, pixels.getRGB(15, 5));
    }

    @Test
    void anAnnotationWithOneZeroSideGetsTheDefaultSize() throws Exception {
        AtalaImage image = new WebAnnotationController().createAnnotationImage(rectangle(0, 0, 0, 12, RED, 0));
        assertEquals(64, image.getWidth());
        assertEquals(64, image.getHeight());
        assertEquals(0, image.toBufferedImage().getRGB(32, 6) >>> 24, "nothing of zero width is drawn");
    }
}
