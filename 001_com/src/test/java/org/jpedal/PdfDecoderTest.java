package org.jpedal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** The decoder as the programs and the viewer call it: open, page data, paint, text, outline. */
class PdfDecoderTest {

    @TempDir
    File dir;

    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    private PdfDecoder open(final boolean outline) throws Exception {
        final File file = new File(dir, "two.pdf");
        Files.write(file.toPath(), TestPdf.twoPages(outline, null));
        final PdfDecoder decoder = new PdfDecoder();
        decoder.openFile(file.getPath());
        return decoder;
    }

    private static BufferedImage paint(final PdfDecoder decoder, final int page, final int w, final int h, final boolean rotate) throws PdfException {
        final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = image.createGraphics();
        decoder.paintPage(0.5f, page, g2, rotate);
        g2.dispose();
        return image;
    }

    @Test
    void readsPageSizesAndRotations() throws Exception {
        final PdfDecoder decoder = open(false);
        assertTrue(decoder.isOpen());
        assertFalse(decoder.isEncrypted());
        assertEquals(2, decoder.getPageCount());
        assertTrue(decoder.getFileName().endsWith("two.pdf"));
        final PdfPageData pages = decoder.getPdfPageData();
        assertEquals(300, pages.getCropBoxWidth(2));
        assertEquals(200, pages.getCropBoxHeight(2));
        assertEquals(0, pages.getRotation(1));
        assertEquals(90, pages.getRotation(2));
        decoder.closeFile();
        assertFalse(decoder.isOpen());
        assertEquals(0, decoder.getPageCount());
    }

    @Test
    void paintsPagesWithTheirRotationOnWhite() throws Exception {
        final PdfDecoder decoder = open(false);
        BufferedImage image = paint(decoder, 1, 150, 100, true);
        assertEquals(RED, image.getRGB(10, 50));
        assertEquals(WHITE, image.getRGB(140, 50));
        //page 2 turned a quarter clockwise: its filled left edge is now at the top
        image = paint(decoder, 2, 100, 150, true);
        assertEquals(BLUE, image.getRGB(50, 10));
        assertEquals(WHITE, image.getRGB(50, 140));
        //not turned, the page stands as it is drawn and keeps its rotation for later
        image = paint(decoder, 2, 150, 100, false);
        assertEquals(BLUE, image.getRGB(10, 50));
        assertEquals(90, decoder.getPdfPageData().getRotation(2));
        assertThrows(PdfException.class, () -> paint(decoder, 3, 10, 10, true));
    }

    @Test
    void encryptedFileOpensOnlyWithItsPassword() throws Exception {
        final byte[] data = TestPdf.twoPages(false, "secret");
        final PdfDecoder decoder = new PdfDecoder();
        decoder.openData(data);
        assertTrue(decoder.isEncrypted());
        assertFalse(decoder.isPasswordAccepted());
        assertFalse(decoder.isFileViewable());
        decoder.openData(data, "wrong");
        assertFalse(decoder.isFileViewable());
        decoder.openData(data, "secret");
        assertTrue(decoder.isEncrypted() && decoder.isPasswordAccepted() && decoder.isFileViewable());
        assertEquals(2, decoder.getPageCount());
        assertNull(decoder.getFileName());
        assertThrows(PdfException.class, () -> decoder.openData(new byte[]{1, 2, 3}));
    }

    @Test
    void givesTheOutlineAsNestedXml() throws Exception {
        final Element root = open(true).getOutlineAsXML().getDocumentElement();
        final Element chapter = (Element) root.getFirstChild();
        assertEquals("Chapter 1", chapter.getAttribute("title"));
        assertEquals("1", chapter.getAttribute("page"));
        final Element section = (Element) chapter.getFirstChild();
        assertEquals("Section 1.1", section.getAttribute("title"));
        assertEquals("2", section.getAttribute("page"));
        assertNull(open(false).getOutlineAsXML());
    }

    @Test
    void extractsTextOnlyWhenAsked() throws Exception {
        final File file = new File(dir, "two.pdf");
        Files.write(file.toPath(), TestPdf.twoPages(false, null));
        final TextExtractionDecoder decoder = new TextExtractionDecoder(false);
        decoder.openFile(file.getPath());
        decoder.decodePage(2);
        assertNull(decoder.getGroupedText());
        decoder.getDecoderOptions().getPageSettings().setDraw(true);
        decoder.decodePage(2);
        assertNotNull(decoder.getGroupedText());
        decoder.setExtractionMode(1);
        decoder.getDecoderOptions().getPageSettings().setDraw(false);
        decoder.decodePage(1);
        assertNotNull(decoder.getGroupedText());
        assertThrows(PdfException.class, () -> decoder.decodePage(0));
    }
}
