package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.products.AtalaInternal;

/**
 * The images that the PDF encoder writes, a page each, and the PDF version they need.
 */
@AtalaInternal
abstract class PdfImageSource {
    public abstract boolean hasMoreImages();

    public abstract AtalaImage acquireNext();

    /** Hands back an image that acquireNext gave, once it is written. */
    public abstract void release(AtalaImage image);

    /** The image last acquired, with the compression to write it with. */
    public abstract PdfImage getPdfImage();

    /** The number of images, or -1 when it is not known. */
    public abstract int getCount();

    /** The PDF version of the document, as far as it is known before the images are written. */
    public abstract double getPdfVersion(PdfEncoder encoder);

    /** The PDF version that the image last acquired needs. */
    public abstract double getCurrentImagePdfVersion(PdfEncoder encoder);
}
