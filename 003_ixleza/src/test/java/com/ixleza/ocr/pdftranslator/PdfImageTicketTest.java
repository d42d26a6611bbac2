/*
 * Tests PdfImageTicket, which holds a page image for the OCR-to-PDF step and builds its PDF image
 * object when getBitmap is called. Three sources are covered: an in-memory image, a stored stream
 * whose bytes are written unchanged, and an image file on disk, which clearPath deletes. The
 * stream-data helpers come from PdfImageObjectTest.
 */
package com.ixleza.ocr.pdftranslator;

import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.data;
import static com.ixleza.pdfdoc.midlevel.PdfImageObjectTest.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.io.ByteArrayImageInputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class PdfImageTicketTest {
    @Test
    void o9TheTicketMakesItsImageObjectWhenAsked() throws Exception {
        AtalaImage page = new AtalaImage(4, 3, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        PdfImageTicket ticket = new PdfImageTicket(page, PdfImageCompressionType.DCT);
        assertSame(page, ticket.getImage());
        // With DCT compression and no quality set, the image object gets a JPEG quality of 80.
        assertEquals(80, ticket.getBitmap().getJpegQuality(), "the DCT quality unless one is set");
        // A quality of 0 is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ticket.setJpegQuality(0));

        // clearImage drops the ticket's reference to the page image.
        ticket.clearImage();
        assertNull(ticket.getImage());
    }

    @Test
    void aStoredImageIsWrittenAsItIs() throws Exception {
        byte[] file = { 9, 9, 1, 2, 3, 9 };
        // Of the six stored bytes, the ones at offsets 2 to 4 become the stream data unchanged
        // under NONE compression, as the expected 1, 2, 3 shows.
        PdfImageTicket ticket = new PdfImageTicket(new ByteArrayImageInputStream(file), 2, 3, 3, 1, 8, PdfColorSpace.DEVICE_GRAY,
                PdfImageCompressionType.NONE, new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH));
        assertArrayEquals(new byte[] { 1, 2, 3 }, data(write(ticket.getBitmap())));
    }

    @Test
    void anImageFileIsReadThroughTheLicensedDecoders() throws Exception {
        // A file holding only the "BM" signature serves as the image file.
        File file = File.createTempFile("page", ".bmp");
        Files.write(file.toPath(), new byte[] { 'B', 'M' });
        PdfImageTicket ticket = new PdfImageTicket(file.getPath(), PdfImageCompressionType.FLATE, 1, 1,
                new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH));
        // The file is read only when getBitmap runs, so the constructor succeeded and the failure
        // appears here.
        assertThrows(LinkageError.class, ticket::getBitmap, "the decoder registry refuses without a licence");

        // clearPath deletes the file that the ticket was given.
        ticket.clearPath();
        assertFalse(file.exists());
    }
}
