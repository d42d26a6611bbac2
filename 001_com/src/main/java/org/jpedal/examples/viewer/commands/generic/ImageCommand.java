package org.jpedal.examples.viewer.commands.generic;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.jpedal.PdfDecoderInt;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.ViewerGUI;
import org.jpedal.objects.CommonValues;

/**
 * takes the image of the area selected on the current page (or of the whole page if none is)
 */
public class ImageCommand {

    /** the image last taken, or null if it could not be */
    protected static BufferedImage image;

    protected static void loadImage(final CommonValues values, final ViewerGUI gui, final PdfDecoderInt decoder) {
        try {
            final BufferedImage page = decoder.getPageAsImage(values.getCurrentPage());
            final Rectangle area = values.getSelectedArea();
            image = area == null ? page : page.getSubimage(area.x, area.y, area.width, area.height);
        } catch (final PdfException e) {
            image = null;
            gui.showMessageDialog(e.getMessage());
        }
    }
}
