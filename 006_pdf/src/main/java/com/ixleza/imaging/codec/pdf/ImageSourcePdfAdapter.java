package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
class ImageSourcePdfAdapter extends PdfImageSource {
    private ImageSource source;
    private AtalaImage currentImage;
    private PdfImage pdfImage;

    public ImageSourcePdfAdapter(ImageSource source) {
        this.source = source;
        this.currentImage = null;
    }

    @Override
    public boolean hasMoreImages() {
        return source.hasMoreImages();
    }

    @Override
    public AtalaImage acquireNext() {
        currentImage = source.acquireNext();
        pdfImage = null;
        return currentImage;
    }

    @Override
    public void release(AtalaImage image) {
        source.release(image);
        currentImage = null;
        pdfImage = null;
    }

    @Override
    public PdfImage getPdfImage() {
        if (currentImage == null)
            throw new NullPointerException(ImageSourcePdfAdapter.text);
        if (pdfImage == null)
            pdfImage = new PdfImage(currentImage, PdfCompressionType.AUTO);
        return pdfImage;
    }

    @Override
    public int getCount() {
        if (source.getTotalImagesKnown())
            return source.getTotalImages();
        else
            return -1;
    }

    @Override
    public double getPdfVersion(PdfEncoder encoder) {
        return 1.4;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder) {
        return encoder.isPdf14Compatible(currentImage,pdfImage.getCompression())? 1.4 : 1.5;
    }

    private static final String text;

    // The message is stored XOR-encoded and decoded once when the class loads
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 70; break;
                case 1: chars[i] ^= 90; break;
                case 2: chars[i] ^= 112; break;
                case 3: chars[i] ^= 110; break;
                default: chars[i] ^= 109;
            }
        }
        text = new String(chars).intern();
    }
}
