package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.products.AtalaInternal;

import java.util.List;

@AtalaInternal
class PdfImageListSource extends PdfImageSource {
    private List<PdfImage> images;
    private int nextIndex;

    public PdfImageListSource(List<PdfImage> images) {
        this.images = images;
        this.nextIndex = 0;
    }

    @Override
    public boolean hasMoreImages() {
        return nextIndex < images.size();
    }

    @Override
    public AtalaImage acquireNext() {
        return images.get(nextIndex++).getImage();
    }

    @Override
    public void release(AtalaImage image) {
        // do nothing
    }

    @Override
    public PdfImage getPdfImage() {
        if (nextIndex <= 0 || nextIndex > images.size())
            throw new IndexOutOfBoundsException(PdfImageListSource.text);
        return images.get(nextIndex-1);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public double getPdfVersion(PdfEncoder encoder) {
        return (encoder.allPdf14Compatible(images) || encoder.getDocumentType() == PdfDocumentType.PDF_A_1B) ? 1.4 : 1.5;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder encoder) {
        PdfImage pdfImage = getPdfImage();
                return (encoder.isPdf14Compatible(pdfImage.getImage(), pdfImage.getCompression())) ? 1.4 : 1.5;
    }

    private static final String text;

    // The message is stored XOR-encoded and decoded once when the class loads
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 54; break;
                case 1: chars[i] ^= 2; break;
                case 2: chars[i] ^= 35; break;
                case 3: chars[i] ^= 7; break;
                default: chars[i] ^= 13;
            }
        }
        text = new String(chars).intern();
    }
}
