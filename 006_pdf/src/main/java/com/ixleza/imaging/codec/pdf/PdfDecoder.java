/*
 * Decodes PDF documents as raster images through PDFBox: each page is a frame, rendered in RGB at
 * 96 dots per inch. isValidFormat compares only the first five bytes. getFrameCount, getImageInfo
 * and read each pass the rest of the stream to load, parse a fresh PDDocument and close it before
 * returning, so no parsed state is kept between calls. getImageInfo derives the frame size from
 * the page's crop box without rendering, while read renders the page. A document that needs a
 * password surfaces as WrongPasswordException.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * ImageDecoder for PDF files: renders a page, each page a frame, as a 24-bit
 * BGR image at 96 DPI. PDFBox parses and renders the pages.
 */
public class PdfDecoder extends MultiFramedImageDecoder {
    /**
     * Rendering resolution; a PDF point is 1/72 inch, so each point becomes 96/72 = 4/3 pixels.
     */
    private static final float DPI = 96;

    @Override
    public boolean isValidFormat(ImageInputStream stream) throws IOException {
        return Arrays.equals(peek(stream, 5), "%PDF-".getBytes(StandardCharsets.US_ASCII));
    }

    @Override
    public int getFrameCount(ImageInputStream stream) throws IOException {
        try (PDDocument doc = load(stream)) {
            return doc.getNumberOfPages();
        }
    }

    @Override
    public ImageInfo getImageInfo(ImageInputStream stream, int frameIndex) throws IOException {
        try (PDDocument doc = load(stream)) {
            PDRectangle box = doc.getPage(frameIndex).getCropBox();
            boolean turned = doc.getPage(frameIndex).getRotation() % 180 != 0;
            // Example: a 612 by 792 point crop box gives 612 * 96 / 72 = 816 by 792 * 96 / 72 =
            // 1056 pixels; Math.max keeps a degenerate box at least one pixel wide or high.
            int w = (int) Math.max(1, Math.round(box.getWidth() * DPI / 72));
            int h = (int) Math.max(1, Math.round(box.getHeight() * DPI / 72));
            // A page rotated by 90 or 270 degrees swaps width and height, so 816 by 1056 becomes
            // 1056 by 816.
            return new ImageInfo(turned ? new Dimension(h, w) : new Dimension(w, h), 24,
                    new Dpi(DPI, DPI, ResolutionUnit.DOTS_PER_INCH), PixelFormat.PIXEL_24BPP_BGR,
                    doc.getNumberOfPages());
        }
    }

    @Override
    public AtalaImage read(ImageInputStream stream, int frameIndex, ProgressEventHandler progress)
            throws IOException {
        try (PDDocument doc = load(stream)) {
            // The rendered image is converted while the document is still open; try-with-resources
            // closes the document only after this returns.
            AtalaImage img = AtalaImage.fromBufferedImage(
                    new PDFRenderer(doc).renderImageWithDPI(frameIndex, DPI, ImageType.RGB));
            img.setResolution(new Dpi(DPI, DPI, ResolutionUnit.DOTS_PER_INCH));
            // Progress is reported once, as step 1 of 1, after the page is rendered.
            if (progress != null)
                progress.progressEventOccurred(this, 1, 1);
            return img;
        }
    }

    /**
     * Loads the document from the stream's position to its end.
     * @throws WrongPasswordException if the document needs a password to open
     */
    private static PDDocument load(ImageInputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 or 0, leaving the stream at its end; a second call on the
        // same stream sees no bytes unless the caller seeks back first.
        for (int n; (n = stream.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        try {
            return Loader.loadPDF(bytes.toByteArray());
        } catch (InvalidPasswordException ex) {
            throw new WrongPasswordException();
        }
    }
}
