package org.jpedal.render;

import java.awt.image.BufferedImage;

import org.jpedal.objects.GraphicsState;

/**
 * where a page is drawn
 */
public interface DisplayRenderer {

    /**
     * @param type 1 for filling, 2 for stroking
     * @param alpha the opacity
     * @param blendMode the number of the blend mode's name (see PdfObjectReader.key)
     */
    void setRenderState(int type, float alpha, int blendMode);

    /**
     * draw an image on a page
     *
     * @param name the reference of the image's object, or null
     * @param previousUse the number under which the image was drawn before, or -1
     */
    void drawImage(int page, BufferedImage image, GraphicsState state, boolean alreadyCached, String name, int previousUse);
}
