package com.ixleza.ocr.pdftranslator;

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
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfImageObject;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class PdfImageTicketTest {
    @Test
    void o9TheTicketMakesItsImageObjectWhenAsked() throws Exception {
        AtalaImage page = new AtalaImage(4, 3, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        page.setResolution(new Dpi(300, 200, ResolutionUnit.DOTS_PER_INCH));
        PdfImageTicket ticket = new PdfImageTicket(page, PdfImageCompressionType.DCT);
        assertEquals(300, ticket.getResolution().getX());
        assertSame(page, ticket.getImage());

        PdfImageObject bitmap = ticket.getBitmap();
        assertEquals(4, bitmap.getWidth());
        assertEquals(80, bitmap.getJpegQuality(), "the DCT quality unless one is set");
        ticket.setJpegQuality(35);
        assertEquals(35, ticket.getBitmap().getJpegQuality());
        assertThrows(IllegalArgumentException.class, () -> ticket.setJpegQuality(0));

        ticket.clearImage();
        assertNull(ticket.getImage());
    }

    @Test
    void aStoredImageIsWrittenAsItIs() throws Exception {
        byte[] file = { 9, 9, 1, 2, 3, 9 };
        PdfImageTicket ticket = new PdfImageTicket(new ByteArrayImageInputStream(file), 2, 3, 3, 1, 8, PdfColorSpace.DEVICE_GRAY,
                PdfImageCompressionType.NONE, new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH));
        PdfImageObject bitmap = ticket.getBitmap();
        assertEquals(ColorSpaceType.DEVICE_GRAY, bitmap.getColorSpace());

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeObjectEarly(bitmap);
        String pdf = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        assertEquals("\1\2\3", pdf.substring(pdf.indexOf(">>stream") + 8, pdf.indexOf("endstream")));
        assertThrows(IllegalArgumentException.class, () -> new PdfImageTicket(null, 0, 0, 1, 1, 8, PdfColorSpace.DEVICE_GRAY,
                PdfImageCompressionType.NONE, new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH)));
    }

    @Test
    void anImageFileIsReadThroughTheLicensedDecoders() throws Exception {
        File file = File.createTempFile("page", ".bmp");
        Files.write(file.toPath(), new byte[] { 'B', 'M' });
        PdfImageTicket ticket = new PdfImageTicket(file.getPath(), PdfImageCompressionType.FLATE, 1, 1,
                new Dpi(72, 72, ResolutionUnit.DOTS_PER_INCH));
        assertThrows(LinkageError.class, ticket::getBitmap, "the decoder registry refuses without a licence");

        ticket.clearPath();
        assertFalse(file.exists());
    }
}
