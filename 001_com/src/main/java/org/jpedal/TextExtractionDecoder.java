package org.jpedal;

/**
 * a decoder for extracting text: it paints nothing unless asked to
 */
public class TextExtractionDecoder extends PdfDecoder {

    private static final long serialVersionUID = 1L;

    /**
     * @param draw read the content (and text) of each page when it is decoded
     */
    public TextExtractionDecoder(final boolean draw) {
        getDecoderOptions().getPageSettings().setDraw(draw);
    }

    /**
     * order the text extracted by every decoder as it stands on the page, rather than as it is drawn
     */
    public static void setSortByPosition(final boolean sortByPosition) {
        sortText = sortByPosition;
    }
}
