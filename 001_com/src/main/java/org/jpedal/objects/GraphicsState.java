package org.jpedal.objects;

/**
 * the state used to draw an image: where it goes and how opaque it is
 */
public class GraphicsState {

    /** maps the unit square onto the page: scale and turn in the first two rows, place in the third */
    public float[][] matrix = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

    /** where the image goes on the page */
    public float x, y;

    /** opacity of filling and of stroking */
    public float fillAlpha = 1, strokeAlpha = 1;

    /**
     * @param type 1 for filling, 2 for stroking
     * @return the opacity used for that kind of painting
     */
    public float getStateValue(final int type) {
        return type == 2 ? strokeAlpha : fillAlpha;
    }
}
