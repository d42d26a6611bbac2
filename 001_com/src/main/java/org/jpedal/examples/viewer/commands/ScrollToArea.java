package org.jpedal.examples.viewer.commands;

import java.awt.Rectangle;

import org.jpedal.PdfDecoder;

/**
 * scrolls a decoder's display so that an area of a page shows
 */
public class ScrollToArea {

    /**
     * @param area x, y, width and height in page units, y up
     */
    public static void scroll(final int[] area, final int page, final PdfDecoder decoder) {
        final Rectangle shown = decoder.getPageTransform(page)
                .createTransformedShape(new Rectangle(area[0], area[1], area[2], area[3])).getBounds();
        shown.grow(20, 20);
        decoder.scrollRectToVisible(shown);
    }
}
