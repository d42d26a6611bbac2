package org.jpedal.color;

import java.io.Serializable;

/**
 * an opaque RGB colour
 */
public class RgbColor implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int rgb;

    public RgbColor(final int r, final int g, final int b) {
        rgb = 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * @return the colour as ARGB, as java.awt.Color gives it
     */
    public int getRGB() {
        return rgb;
    }
}
