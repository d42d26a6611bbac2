package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import java.io.ByteArrayOutputStream;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

class PdfFileParserTest {
    static final byte[] PDF = TestPdfs.xrefStreamPdf(
            "<< /Type /Catalog /Pages 3 0 R >>",
            "<< /Title (T) >>",
            "<< /Type /Pages /Kids [4 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 3 0 R /MediaBox [0 -1.5 612 792] /Name /A#20B /Text (a\\)b\\101\\\nc)"
                    + " /Lines (x\\(y\\\\\nz)"
                    + " /Hex <41 42 2> /Nothing null /Nested [[1] << /K /V >>] >>",
            "<< /Length 99 >>\nstream\nabc\nendstream");

    static MidLevelDocument open(byte[] pdf) {
        return new MidLevelDocument(new ByteArrayImageInputStream(pdf));
    }

    static byte[] pdfbox(CompressParameters compression) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.getDocumentInformation().setTitle("Box Title");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out, compression);
            return out.toByteArray();
        }
    }

    @Test
    void d11ParsesTheSectionsTrailerAndEveryObject() {
        PdfFileParser parser = new PdfFileParser(null, new ByteArrayImageInputStream(PDF), false);
        parser.parsePdfFile();
        assertEquals(1.5, parser.getVersion());
        assertEquals(7, parser.getTrailer().getSize());
        assertEquals(1, parser.getAllTrailers().size());

        MidLevelDocument doc = open(PDF);
        PdfDictionary page = (PdfDictionary) doc.getObject(4, 0);
        PdfArray box = (PdfArray) page.get("MediaBox");
        assertEquals(-1.5, ((PdfNumber) box.get(1)).getValue());
        assertEquals(612, ((PdfNumber) box.get(2)).getIValue());
        assertEquals("A B", ((PdfName) page.get("Name")).getValue());
        assertEquals("a)bAc", ((PdfString) page.get("Text")).getValue());
        assertEquals("x(y\\\nz", ((PdfString) page.get("Lines")).getValue(), "a line break after escaped ( and \\ stays");
        assertArrayEquals(new byte[] { 0x41, 0x42, 0x20 }, ((HexCodec) page.get("Hex")).getData());
        assertTrue(page.get("Nothing") instanceof PdfNull);
        PdfIndirectObject parent = (PdfIndirectObject) page.get("Parent");
        assertEquals(3, parent.getId());
        assertEquals("Pages", ((PdfName) ((PdfDictionary) parent.getObject(doc)).get("Type")).getValue());
        assertEquals(4, doc.getXrefEntry(page).getID());
        PdfArray nested = (PdfArray) page.get("Nested");
        assertEquals(1, ((PdfArray) nested.get(0)).length());
        assertEquals("V", ((PdfName) ((PdfDictionary) nested.get(1)).get("K")).getValue());
    }

    @Test
    void d11FindsTheRealEndOfAStreamWhoseLengthIsWrong() {
        PdfStream stream = open(PDF).getObject(5, 0, PdfStream.class);
        assertEquals(3, stream.getLength());
        assertEquals("abc", new String(MidLevelStream.readAll(stream.getStream()), StandardCharsets.ISO_8859_1));
    }

    @Test
    void theNewestSectionOfThePrevChainWins() {
        byte[] updated = TestPdfs.update(PDF, 2, "<< /Title (Second) >>");
        MidLevelDocument doc = open(updated);
        assertEquals(2, doc.getParser().getAllTrailers().size());
        assertEquals("Second", doc.getTrailer().getInfo().getTitle());
        assertEquals(PDF.length, doc.getXrefTable().get(2, 0).getOffset());
        assertEquals("Pages", ((PdfName) ((PdfDictionary) doc.getObject(3, 0)).get("Type")).getValue(),
                "older objects come from the /Prev section");
    }

    @Test
    void aBooleanStopsTheObjectParser() {
        // "true" and "false" are hidden strings of PdfObject, so a boolean yields no object
        byte[] pdf = TestPdfs.xrefStreamPdf("<< /Type /Catalog >>", "<< /Open true >>");
        assertThrows(PdfException.class, () -> open(pdf).getObject(2, 0));
    }

    @Test
    void aClassicXrefTableStopsAtItsHiddenKeyword() throws Exception {
        // the "xref" keyword that PdfFileParser looks for is a hidden (empty) string
        byte[] pdf = pdfbox(CompressParameters.NO_COMPRESSION);
        assertThrows(PdfParseException.class, () -> open(pdf));
    }

    @Test
    void objectStreamsListTheirObjectsButStopAtTheHiddenCharsetName() throws Exception {
        byte[] pdf = pdfbox(CompressParameters.DEFAULT_COMPRESSION);
        MidLevelDocument doc = open(pdf);
        XrefEntry info = doc.getXrefTable().get(2, 0);
        assertTrue(info.getStreamID() > 0);
        ObjectStream objects = doc.getObject(info.getStreamID(), 0, ObjectStream.class);
        int[] ids = objects.getObjectIds();
        Arrays.sort(ids);
        assertArrayEquals(new int[] { 2, 3, 4 }, ids);
        assertThrows(IllegalCharsetNameException.class, () -> doc.getObject(2, 0));
    }

    @Test
    void flateStreamsWithPngPredictorsAreDecoded() throws Exception {
        byte[] rows = { 2, 1, 2, 3, 2, 1, 1, 1 }; // "Up" filter: row 2 adds row 1
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] packed = new byte[64];
        int n = deflater.deflate(packed);
        String data = new String(packed, 0, n, StandardCharsets.ISO_8859_1);
        byte[] pdf = TestPdfs.xrefStreamPdf("<< /Type /Catalog >>", "<< >>",
                "<< /Length " + n + " /Filter /FlateDecode /DecodeParms << /Predictor 12 /Columns 3 >> >>\nstream\n" + data + "\nendstream");
        PdfStream stream = open(pdf).getObject(3, 0, PdfStream.class);
        byte[] decoded = MidLevelStream.readAll(stream.buildDecodableStream().toImageInputStream());
        assertArrayEquals(new byte[] { 1, 2, 3, 2, 3, 4 }, decoded);
        assertNull(open(pdf).getObject(9, 0), "no such object");
    }
}
