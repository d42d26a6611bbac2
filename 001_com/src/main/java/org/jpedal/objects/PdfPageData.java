package org.jpedal.objects;

/**
 * boxes and rotation of each page of an open document, read once when it is opened
 * (pages count from 1, sizes in page units)
 */
public class PdfPageData {

    private final int[] cropX, cropY, cropWidth, cropHeight, mediaWidth, mediaHeight, rotation;

    public PdfPageData(final int pageCount) {
        cropX = new int[pageCount];
        cropY = new int[pageCount];
        cropWidth = new int[pageCount];
        cropHeight = new int[pageCount];
        mediaWidth = new int[pageCount];
        mediaHeight = new int[pageCount];
        rotation = new int[pageCount];
    }

    /**
     * set the crop box (x, y, width, height), the media box size and the rotation of a page
     */
    public void setPage(final int page, final int[] crop, final int mediaW, final int mediaH, final int rotation) {
        cropX[page - 1] = crop[0];
        cropY[page - 1] = crop[1];
        cropWidth[page - 1] = crop[2];
        cropHeight[page - 1] = crop[3];
        mediaWidth[page - 1] = mediaW;
        mediaHeight[page - 1] = mediaH;
        this.rotation[page - 1] = rotation;
    }

    public int getCropBoxX(final int page) {
        return cropX[page - 1];
    }

    public int getCropBoxY(final int page) {
        return cropY[page - 1];
    }

    public int getCropBoxWidth(final int page) {
        return cropWidth[page - 1];
    }

    public int getCropBoxHeight(final int page) {
        return cropHeight[page - 1];
    }

    public int getMediaBoxWidth(final int page) {
        return mediaWidth[page - 1];
    }

    public int getMediaBoxHeight(final int page) {
        return mediaHeight[page - 1];
    }

    /**
     * @return the page rotation in degrees: 0, 90, 180 or 270
     */
    public int getRotation(final int page) {
        return rotation[page - 1];
    }
}
