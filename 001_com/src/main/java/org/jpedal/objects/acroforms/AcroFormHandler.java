package org.jpedal.objects.acroforms;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.jpedal.io.ErrorEvent;
import org.jpedal.objects.acroforms.creation.AcroFormCreator;
import org.jpedal.objects.acroforms.creation.FormAppearanceImages;
import org.jpedal.objects.acroforms.creation.FormCreationOptions;
import org.jpedal.objects.raw.PdfObjectReader;

/**
 * the forms of a document: the widget maker and the options it works with
 */
public class AcroFormHandler {

    private AcroFormCreator formCreator;

    private FormCreationOptions options;

    private boolean verbose, formsFlag;

    public AcroFormCreator getFormCreator() {
        return formCreator;
    }

    public void setFormCreator(final AcroFormCreator formCreator) {
        this.formCreator = formCreator;
    }

    public void setOptions(final FormCreationOptions options) {
        this.options = options;
    }

    public void setVerbose(final boolean verbose) {
        this.verbose = verbose;
    }

    public void setFormsFlag(final boolean formsFlag) {
        this.formsFlag = formsFlag;
    }

    /**
     * let go of the widget maker and its options
     */
    public void dispose() {
        formCreator = null;
        options = null;
    }

    /**
     * @return the appearance image of form object form, drawn at width x height with the given
     * opacity, or null if it has none
     */
    public BufferedImage getFormImage(final PdfObjectReader currentPdfFile, final ErrorEvent errorTracker,
                                      final PdfObjectReader form, final int pageNum, final int width,
                                      final int height, final int formNumber, final float alpha) {
        final BufferedImage appearance = FormAppearanceImages.createImage(form);
        if (appearance == null) {
            return null;
        }
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = image.createGraphics();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        g2.drawImage(appearance, 0, 0, width, height, null);
        g2.dispose();
        return image;
    }
}
