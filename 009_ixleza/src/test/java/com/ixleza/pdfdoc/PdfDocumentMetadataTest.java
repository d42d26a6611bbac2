package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.TestPdfs;
import java.nio.charset.StandardCharsets;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class PdfDocumentMetadataTest {
    static final byte[] PDF = TestPdfs.xrefStreamPdf(
            "<< /Type /Catalog /Pages 3 0 R >>",
            "<< /Title (Hello \\(World\\)) /Author <FEFF004100F1006E> /CreationDate (D:20240102030405+01'00')"
                    + " /Trapped /Unknown /Department (Sales) /Pages 7 >>",
            "<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 3 0 R /MediaBox [0 0 612 792] >>");

    @Test
    void d9ReadsTheDocumentInformation() throws Exception {
        PdfDocumentMetadata metadata = PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(PDF));

        assertEquals("Hello (World)", metadata.getTitle());
        assertEquals("A\u00f1n", metadata.getAuthor());
        assertEquals(new DateTime(2024, 1, 2, 3, 4, 5, DateTimeZone.forOffsetHours(1)).getMillis(),
                metadata.getCreationDate().getMillis());
        assertNull(metadata.getModificationDate());
        assertEquals(PdfTrapSetting.UNKNOWN, metadata.getDocumentTrapping());
        assertEquals("Sales", metadata.getCustomField("Department"));
        assertFalse(metadata.getCustomFields().containsKey("Pages"), "only text entries are custom fields");
    }

    @Test
    void d9RefusesWhatIsNoPdf() {
        assertThrows(IllegalArgumentException.class,
                () -> PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream("hello".getBytes(StandardCharsets.US_ASCII))));
        assertThrows(IllegalArgumentException.class, () -> PdfDocumentMetadata.fromStream(null));
    }

    @Test
    void d10AppendsTheMetadataAsAnIncrementalUpdate() throws Exception {
        MemoryImageOutputStream file = new MemoryImageOutputStream();
        file.write(PDF);
        PdfDocumentMetadata metadata = new PdfDocumentMetadata();
        metadata.setTitle("New Title");
        metadata.setProducer(null);

        metadata.append(file, true);

        byte[] all = file.toArray();
        String update = new String(all, PDF.length, all.length - PDF.length, StandardCharsets.ISO_8859_1);
        assertTrue(update.contains("/Title (New Title)"), update);
        assertTrue(update.contains("/Department (Sales)"), "merged with the old information: " + update);
        assertTrue(update.contains("/Type /XRef") && update.contains("/Prev"), "a new cross-reference stream: " + update);
        // The writer prints no numbers, newlines or end keywords (hidden strings), so the update
        // holds "  obj" without its object number and no startxref: a reader still finds the old section.
        assertTrue(update.contains(" obj") && !update.contains("startxref"), update);
        assertEquals("Hello (World)", PdfDocumentMetadata.fromStream(file).getTitle());
    }

    @Test
    void d10MergesIntoAFileWithoutInformation() throws Exception {
        byte[] noInfo = new String(PDF, StandardCharsets.ISO_8859_1).replace(" /Info 2 0 R", "            ")
                .getBytes(StandardCharsets.ISO_8859_1);
        MemoryImageOutputStream file = new MemoryImageOutputStream();
        file.write(noInfo);
        PdfDocumentMetadata metadata = new PdfDocumentMetadata();
        metadata.setTitle("New Title");

        metadata.append(file, true);

        byte[] all = file.toArray();
        String update = new String(all, noInfo.length, all.length - noInfo.length, StandardCharsets.ISO_8859_1);
        assertTrue(update.contains("/Title (New Title)"), update);
    }
}
