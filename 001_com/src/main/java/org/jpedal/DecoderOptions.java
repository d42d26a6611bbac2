package org.jpedal;

/**
 * settings of a decoder
 */
public class DecoderOptions {

    private final Page page = new Page();

    /** @return the settings used when a page is decoded */
    public Page getPageSettings() {
        return page;
    }

    /**
     * settings used when a page is decoded
     */
    public static class Page {

        private boolean draw;

        /** @return true if the content of a page is read (and its text extracted) when it is decoded */
        public boolean isDraw() {
            return draw;
        }

        public void setDraw(final boolean draw) {
            this.draw = draw;
        }
    }
}
