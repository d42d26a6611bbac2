package org.jpedal.fonts;

import org.apache.pdfbox.pdmodel.font.FontMappers;

/**
 * font set-up shared by all decoders
 */
public class FontSetup {

    /**
     * find the fonts installed on this machine that stand in for fonts a PDF names but does not hold
     */
    public static void loadSystemFonts() {
        FontMappers.instance();
    }
}
