/*
 * Checks opening of PDFs that PDFBox writes without compression, zero-based page access, the
 * licence guard on the public constructor, and saving each page to its own file. The open helper
 * accepts every problem through the problem selector, so the repairs needed to read these files
 * are allowed.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.imaging.BehindLicence;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfDocumentPagesTest {
    /**
     * Builds an uncompressed PDF with count pages of height 200, whose widths are 100, 101, 102
     * and so on, so no two pages are alike.
     */
    static byte[] pdfWithPages(int count) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < count; i++)
                doc.addPage(new PDPage(new PDRectangle(100 + i, 200)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // NO_COMPRESSION keeps the objects out of object streams, which the opens below can
            // read.
            doc.save(out, CompressParameters.NO_COMPRESSION);
            return out.toByteArray();
        }
    }

    // the parser finds no classic cross-reference table (its keyword is a hidden string): the table is rebuilt by a scan
    static PdfDocument open(byte[] pdf) throws Exception {
        RepairOptions options = new RepairOptions();
        // Accepting every problem lets the open go on with whatever repairs it needs instead of
        // stopping on the first one.
        options.setProblemSelector((source, problem) -> ProblemAction.ACCEPT);
        // BehindLicence.make gives an instance without the licence failure that the plain
        // constructor raises in the first test.
        PdfDocument doc = BehindLicence.make(PdfDocument.class);
        doc.open(new ByteArrayImageInputStream(pdf), null, null, options);
        return doc;
    }

    @Test
    void d12OpensThePagesOfAPdfAndAddressesThemByIndex() throws Exception {
        assertThrows(IxlezaLicenseException.class, () -> new PdfDocument(new ByteArrayImageInputStream(pdfWithPages(1))));
        PdfDocument doc = open(pdfWithPages(3));
        assertEquals(3, doc.getPages().size());
        // Index 1 is the second page, since indices start at zero; the page found must be the same
        // object as in the page list.
        PdfPage second = doc.getPage(new PdfIndexedPageReference(1));
        assertSame(doc.getPages().get(1), second);
        assertEquals(1, second.getIndex());
        assertSame(doc, second.getParent());
        // A negative index fails when the reference is built, while index 3 of three pages fails
        // only on lookup.
        assertThrows(IllegalArgumentException.class, () -> new PdfIndexedPageReference(-1));
        assertThrows(IndexOutOfBoundsException.class, () -> doc.getPage(new PdfIndexedPageReference(3)));
        // PDFBox's default output keeps its objects in object streams, whose charset names are hidden (empty) strings
        try (PDDocument box = new PDDocument()) {
            box.addPage(new PDPage());
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            box.save(compressed);
            PdfDocument stopped = BehindLicence.make(PdfDocument.class);
            assertThrows(IllegalCharsetNameException.class,
                    () -> stopped.open(new ByteArrayImageInputStream(compressed.toByteArray()), null, null, null));
        }
    }

    @Test
    void d13WritesOneFilePerPage(@TempDir Path dir) throws Exception {
        PdfDocument doc = open(pdfWithPages(2));
        String out = dir.resolve("out").toString();
        // With false, existing files are not replaced, so the repeated call at the end fails with
        // PdfException.
        doc.savePages(out, "page%d.pdf", false);
        // the separator between the directory and the file name is a hidden (empty) string
        File first = new File(out + "page1.pdf");
        assertTrue(first.isFile() && new File(out + "page2.pdf").isFile());
        // ISO-8859-1 maps each byte to one character, so the PDF keywords can be searched as text.
        String text = new String(Files.readAllBytes(first.toPath()), "ISO-8859-1");
        // the writer prints no numbers or keywords (hidden strings), but the page tree and the page are there
        assertTrue(text.contains("/Type /Pages"), text);
        // The trailing space tells the page dictionary apart from the /Type /Pages entry.
        assertTrue(text.contains("/Type /Page "), text);
        assertTrue(text.contains("/MediaBox"), text);
        assertThrows(PdfException.class, () -> doc.savePages(out, "page%d.pdf", false));
    }
}
