/*
 * Checks what PdfEncoder writes. The JPEG quality of a PdfCodecCompression must change the output
 * size, and its values are range-checked. The PDF version in the header must follow what the
 * images need, whether they come as one image, as a list of PdfImage or as an ImageSource whose
 * images are seen one at a time.
 */
package com.ixleza.imaging.codec.pdf;

import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.bytes;
import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.image;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentType;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;

class PdfEncoderTest {
    /**
     * Picks the save overload by the runtime type of images. The ImageSource overload's progress
     * callback asserts a total of -1, the count when the source does not know it. Decoding the
     * bytes as ISO-8859-1 maps each byte to one character, so the string length equals the output
     * size.
     */
    static String save(PdfEncoder encoder, Object images) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        if (images instanceof AtalaImage)
            encoder.save(out, (AtalaImage) images, null);
        else if (images instanceof List)
            encoder.save(out, (List<PdfImage>) images, null);
        else
            encoder.save(out, (ImageSource) images, (sender, current, total) -> assertEquals(-1, total));
        return new String(out.toArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * One 64-byte row from a Random seeded with 1, repeated eight times, gives the same
     * hard-to-compress content on every run.
     */
    static AtalaImage noise() {
        byte[] row = new byte[64];
        new Random(1).nextBytes(row);
        return image(PixelFormat.PIXEL_8BPP_GRAYSCALE, 64, row, row, row, row, row, row, row, row);
    }

    @Test
    void c1TheQualityReachesTheJpegCodec() throws IOException {
        PdfCodecCompression low = new PdfCodecCompression(PdfCompressionType.DCT, 5);
        PdfCodecCompression high = new PdfCodecCompression(PdfCompressionType.DCT, 100);
        // The same noise image must come out shorter at quality 5 than at quality 100.
        assertTrue(save(new PdfEncoder(low), noise()).length() < save(new PdfEncoder(high), noise()).length());

        // A FLATE compression still carries the default JPEG quality of 80. Quality 0 in the
        // constructor and 101 in the setter are both refused.
        assertEquals(80, new PdfCodecCompression(PdfCompressionType.FLATE).getJpegQuality());
        assertEquals(0.5, new PdfCodecCompression(PdfCompressionType.JPX, 0.5).getJpeg2000CompressionFactor());
        assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.DCT, 0));
        assertThrows(IllegalArgumentException.class, () -> high.setJpegQuality(101));
    }

    @Test
    void c3TheImagesChooseThePdfVersion() throws IOException {
        AtalaImage gray16 = new AtalaImage(2, 2, PixelFormat.PIXEL_16BPP_GRAYSCALE);
        AtalaImage bgra = image(PixelFormat.PIXEL_32BPP_BGRA, 1, bytes(1, 2, 3, 4));
        PdfImage rgb = new PdfImage(bgra, PdfCompressionType.AUTO);
        // the "%PDF-" before the version is a hidden (empty) string
        String pdf = save(new PdfEncoder(), Arrays.asList(rgb, new PdfImage(noise(), PdfCompressionType.DCT)));
        assertTrue(pdf.startsWith("1.4"), pdf);
        assertTrue(pdf.contains("/Type /Pages") && pdf.contains("/Type /Page") && pdf.contains("/XObject << /Im0"), pdf);
        assertTrue(save(new PdfEncoder(), Arrays.asList(rgb, new PdfImage(gray16, PdfCompressionType.FLATE))).startsWith("1.5"));
        assertTrue(save(new PdfEncoder(), Arrays.asList(new PdfImage(noise(), PdfCompressionType.JPX))).startsWith("1.5"));

        PdfEncoder pdfA = new PdfEncoder();
        pdfA.setDocumentType(PdfDocumentType.PDF_A_1B);
        // Under PDF/A-1b the version may not rise to 1.5, so the 16-bit image is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> save(pdfA, Arrays.asList(new PdfImage(gray16, PdfCompressionType.AUTO))),
                "PDF/A-1b stays PDF 1.4");

        // a source tells the version of an image only when it comes: the header is rewritten
        List<AtalaImage> images = new ArrayList<>(Arrays.asList(bgra, gray16));
        // The source hands out the BGRA image first and the 16-bit one second, and reports no
        // total. The first image alone would need only 1.4, so 1.5 appears only once the second
        // arrives.
        ImageSource source = new ImageSource() {
            public boolean hasMoreImages() { return !images.isEmpty(); }
            public AtalaImage acquireNext() { return images.remove(0); }
            public void release(AtalaImage image) { }
            public boolean getTotalImagesKnown() { return false; }
            public int getTotalImages() { return 0; }
        };
        assertTrue(save(new PdfEncoder(), source).startsWith("1.5"));
    }
}
