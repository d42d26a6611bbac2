package com.ixleza.annotate.renderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Where annotations are drawn: the graphics of an image. Every call to
 * {@link #getGraphics()} gives the same graphics, so that its settings hold
 * for all that is drawn.
 *
 */
public class BufferedImageRenderEnvironment {
    private final Graphics2D graphics;

    public BufferedImageRenderEnvironment(BufferedImage image) {
        this.graphics = image.createGraphics();
    }

    public Graphics2D getGraphics() {
        return graphics;
    }
}
