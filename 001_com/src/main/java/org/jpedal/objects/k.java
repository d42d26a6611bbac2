package org.jpedal.objects;

/**
 * sizes and rotation of each page of an open document, read once when it is opened
 * (pages count from 1)
 */
public class k {

    private final int[] cropWidth, cropHeight, rotation;

    public k(final int[] cropWidth, final int[] cropHeight, final int[] rotation) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.rotation = rotation;
    }

    public int getCropBoxWidth(final int page) {
        return cropWidth[page - 1];
    }

    public int getCropBoxHeight(final int page) {
        return cropHeight[page - 1];
    }

    /**
     * @return the page rotation in degrees: 0, 90, 180 or 270
     */
    public int getRotation(final int page) {
        return rotation[page - 1];
    }
}
