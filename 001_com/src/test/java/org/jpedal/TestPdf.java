package org.jpedal;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.fail;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.function.Executable;

/** Builds the PDFs the tests read. */
public final class TestPdf {

    /**
     * Two 300x200 pages, the second turned by 90 degrees. Each has its left 100 units filled
     * (red, then blue) and shows "Page N". The outline is "Chapter 1" (page 1) holding
     * "Section 1.1" (page 2) when withOutline is set; a user password encrypts it if given.
     */
    public static byte[] twoPages(final boolean withOutline, final String userPassword) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                final PDPage page = new PDPage(new PDRectangle(300, 200));
                page.setRotation(90 * i);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.setNonStrokingColor(i == 0 ? Color.RED : Color.BLUE);
                    content.addRect(0, 0, 100, 200);
                    content.fill();
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    content.newLineAtOffset(150, 100);
                    content.showText("Page " + (i + 1));
                    content.endText();
                }
            }
            if (withOutline) {
                final PDDocumentOutline outline = new PDDocumentOutline();
                doc.getDocumentCatalog().setDocumentOutline(outline);
                final PDOutlineItem chapter = item("Chapter 1", doc.getPage(0));
                outline.addLast(chapter);
                chapter.addLast(item("Section 1.1", doc.getPage(1)));
            }
            if (userPassword != null) {
                doc.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
            }
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static PDOutlineItem item(final String title, final PDPage page) {
        final PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        final PDPageFitDestination destination = new PDPageFitDestination();
        destination.setPage(page);
        item.setDestination(destination);
        return item;
    }

    /**
     * Runs the job, which must fail, and checks that the class that stopped it cannot load
     * because System.getProperty was given a hidden (empty) name. Once a class failed to load,
     * later uses of it throw NoClassDefFoundError, whose cause still names the first failure.
     */
    public static void assertStopsAtHiddenProperty(final Executable job, final String className) {
        assertThrows(LinkageError.class, job);
        Throwable t = assertThrows(LinkageError.class, () -> Class.forName(className));
        for (; t != null; t = t.getCause()) {
            if (String.valueOf(t).contains("key can't be empty")) {
                return;
            }
        }
        fail(className + " failed to load for another reason");
    }
}
