/*
 * Builds two-page PDFs in memory with PDFBox and checks two things: PdfDecoder renders each page
 * as a 24-bit BGR frame at 96 DPI, and a document protected with a user password is reported by
 * WrongPasswordException.
 */
package com.ixleza.imaging.codec.pdf;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.TestImages;
import com.ixleza.licensing.IxlezaLicenseException;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.jupiter.api.Test;

class PdfDecoderTest {

    /** A letter page with a black inch square at its top left, then a 2 x 1 inch page. */
    static byte[] pdf(String userPassword) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage first = new PDPage(PDRectangle.LETTER);
            doc.addPage(first);
            try (PDPageContentStream content = new PDPageContentStream(doc, first)) {
                // PDF coordinates start at the bottom left, so a lower edge at 792 - 72 points
                // puts the square at the top of the 792-point-high letter page, and 72 points make
                // one inch, or 96 pixels once rendered.
                content.addRect(0, 792 - 72, 72, 72);
                content.fill();
            }
            doc.addPage(new PDPage(new PDRectangle(144, 72)));
            // Protection is added only when a user password is given, with a fixed owner password,
            // and the document is closed only after its bytes are saved.
            if (userPassword != null)
                doc.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    @Test
    void i3PdfPagesAreRenderedAsFrames() throws Exception {
        byte[] pdf = pdf(null);
        PdfDecoder decoder = new PdfDecoder();
        assertEquals(2, decoder.getFrameCount(TestImages.stream(pdf)));
        AtalaImage first = decoder.read(TestImages.stream(pdf), null);
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, first.getPixelFormat());
        assertEquals(816, first.getWidth(), "8.5 inches at 96 DPI");
        byte[] row = TestImages.row(first, 10);
        // Row 10 has three bytes a pixel. Byte 30 starts pixel 10, inside the 96-pixel black
        // square. Byte 600 starts pixel 200, outside it, where white reads as -1 in a signed byte.
        assertEquals(0, row[30]);
        assertEquals(-1, row[3 * 200]);
        AtalaImage second = decoder.read(TestImages.stream(pdf), 1, null);
        // 144 by 72 points at 96 / 72 pixels a point gives 192 by 96 pixels.
        assertArrayEquals(new int[] { 192, 96 }, new int[] { second.getWidth(), second.getHeight() });
        // Unlike read, getImageInfo for frame 1 is expected to throw the license exception rather
        // than return.
        assertThrows(IxlezaLicenseException.class, () -> decoder.getImageInfo(TestImages.stream(pdf), 1), "a summary stops at ImageInfo");
    }

    @Test
    void i26AWrongPasswordIsSignalled() throws Exception {
        byte[] locked = pdf("secret");
        // The locked document is read just as the unlocked one was, and must fail with
        // WrongPasswordException rather than render.
        WrongPasswordException wrong = assertThrows(WrongPasswordException.class, () -> new PdfDecoder().read(TestImages.stream(locked), null));
        assertEquals("", wrong.getMessage(), "the default message is hidden");
    }
}
