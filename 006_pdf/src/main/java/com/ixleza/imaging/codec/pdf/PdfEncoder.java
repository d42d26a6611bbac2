package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfCompression;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.VersionMismatchAction;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * ImageEncoder that writes images as a PDF document, each image a page of its size at its
 * resolution. The document is PDF 1.4, or 1.5 when an image needs it (16-bit samples, JPEG
 * 2000); a PDF/A-1b document stays PDF 1.4.
 */
public class PdfEncoder extends ImageEncoder {
    private static final PixelFormat[] supportedFormats = {
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_INDEXED,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_16BPP_GRAYSCALE,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGRA,
        PixelFormat.PIXEL_32BPP_CMYK
    };
    private final PdfCodecCompression compression;
    private PdfDocumentType documentType = PdfDocumentType.STANDARD;

    /**
     * Create a new PdfEncoder that writes each image with the best compression for it.
     */
    public PdfEncoder() {
        this(new PdfCodecCompression(PdfCompressionType.AUTO));
    }

    /**
     * Create a new PdfEncoder that writes an image with the given compression and JPEG quality.
     */
    public PdfEncoder(PdfCodecCompression compression) {
        this.compression = compression;
    }

    public final PdfDocumentType getDocumentType() {
        return documentType;
    }

    public final void setDocumentType(PdfDocumentType documentType) {
        this.documentType = documentType;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }

    /**
     * Save an image as a one-page PDF document.
     * @return the number of bytes written on stream
     */
    @Override
    public int save(ImageOutputStream stream, AtalaImage img, ProgressEventHandler progress) throws IOException {
        return save(stream, Collections.singletonList(new PdfImage(img, compression.getCompression())), progress);
    }

    /**
     * Save images as a PDF document, each with its own compression.
     */
    public int save(ImageOutputStream stream, List<PdfImage> images, ProgressEventHandler progress) throws IOException {
        return write(stream, new PdfImageListSource(images), progress);
    }

    /**
     * Save the images of a source as a PDF document, each with the best compression for it.
     */
    public int save(ImageOutputStream stream, ImageSource images, ProgressEventHandler progress) throws IOException {
        return write(stream, new ImageSourcePdfAdapter(images), progress);
    }

    boolean allPdf14Compatible(List<PdfImage> images) {
        for (PdfImage image : images)
            if (!isPdf14Compatible(image.getImage(), image.getCompression()))
                return false;
        return true;
    }

    // PDF 1.5 brought 16-bit samples and JPEG 2000
    boolean isPdf14Compatible(AtalaImage image, PdfCompressionType type) {
        return PixelFormatUtilities.bitsPerChannel(image.getPixelFormat()) <= 8 && filterFor(image, type) != PdfCompression.JPX;
    }

    // an image with alpha is written as its colours with the alpha as soft mask
    private static PdfCompression filterFor(AtalaImage image, PdfCompressionType type) {
        if (type != PdfCompressionType.AUTO)
            return type.filter;
        PixelFormat format = image.getPixelFormat();
        return PdfImageContext.getBestCompression(format == PixelFormat.PIXEL_32BPP_BGRA ? PixelFormat.PIXEL_24BPP_BGR : format);
    }

    private int write(ImageOutputStream stream, PdfImageSource source, ProgressEventHandler progress) throws IOException {
        long start = stream.getStreamPosition();
        PdfDocumentWriter writer = new PdfDocumentWriter(stream);
        writer.setVersion(source.getPdfVersion(this));
        // an image that needs a later version rewrites the header, but not in PDF/A
        writer.setVersionMismatchAction(documentType == PdfDocumentType.PDF_A_1B ? VersionMismatchAction.THROW
                : VersionMismatchAction.REWRITE);
        writer.writeDocumentHeader();
        DelayableObject pages = new DelayableObject();
        pages.setDelayWriting(true);
        writer.getReference(pages);
        PdfArray kids = new PdfArray();
        int done = 0;
        while (source.hasMoreImages()) {
            AtalaImage image = source.acquireNext();
            try {
                PdfImage page = source.getPdfImage();
                writer.conditionallyThrowOnBadVersion(source.getCurrentImagePdfVersion(this));
                kids.add(writePage(writer, pages, page));
            } finally {
                source.release(image);
            }
            if (progress != null)
                progress.progressEventOccurred(this, ++done, source.getCount());
        }
        pages.getExtraEntries().put("Type", new PdfName("Pages"));
        pages.getExtraEntries().put("Kids", kids);
        pages.getExtraEntries().put("Count", kids.size());
        pages.setDelayWriting(false);
        PdfDocument catalog = new PdfDocument();
        catalog.getExtraEntries().put("Pages", pages);
        writer.writeDocument(catalog, false);
        return (int) (stream.getStreamPosition() - start);
    }

    // The image object is written at once, so that the image can go back to its source; the
    // page that shows it at its size in points is written with the document.
    private DelayableObject writePage(PdfDocumentWriter writer, DelayableObject pages, PdfImage page) throws IOException {
        AtalaImage image = page.getImage();
        PdfCompression filter = filterFor(image, page.getCompression());
        boolean alpha = image.getPixelFormat() == PixelFormat.PIXEL_32BPP_BGRA;
        PdfImageContext xObject = alpha ? PdfImageContext.From32bppBgra(image, filter) : new PdfImageContext(image, filter);
        xObject.setJpegQuality(compression.getJpegQuality());
        xObject.setJpeg2000CompressionFactor(compression.getJpeg2000CompressionFactor());
        writer.writeObjectEarly(xObject);
        if (alpha) {
            // the colours and the alpha are copies
            xObject.releaseResources();
            xObject.getSMask().releaseResources();
        }

        double width = image.getWidth() * 72 / image.getResolution().getX();
        double height = image.getHeight() * 72 / image.getResolution().getY();
        String show = String.format(Locale.ROOT, "q %f 0 0 %f 0 0 cm /Im0 Do Q", width, height);
        DelayableObject resources = new DelayableObject();
        resources.getExtraEntries().put("XObject", Collections.singletonMap("Im0", xObject));
        DelayableObject pageObject = new DelayableObject();
        pageObject.getExtraEntries().put("Type", new PdfName("Page"));
        pageObject.getExtraEntries().put("Parent", pages);
        pageObject.getExtraEntries().put("MediaBox", new double[] { 0, 0, width, height });
        pageObject.getExtraEntries().put("Resources", resources);
        pageObject.getExtraEntries().put("Contents",
                new PdfStream(new ByteArrayImageInputStream(show.getBytes(StandardCharsets.US_ASCII))));
        writer.getReference(pageObject);
        return pageObject;
    }
}
