package org.jpedal.render;

/**
 * how a decoder renders pages
 */
public class RenderHint {

    /** 0 export, 1 screen, 2 print */
    public final int destination;

    /** the store of decoded fonts and images the pages are rendered from */
    public final Object store;

    /** images may be drawn from fewer pixels when they are scaled down */
    public final boolean subsampling;

    public RenderHint(final int destination, final Object store, final boolean subsampling) {
        this.destination = destination;
        this.store = store;
        this.subsampling = subsampling;
    }
}
