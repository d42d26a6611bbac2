package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.generating.validation.RepairSeverity;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairHandler;
import com.ixleza.pdfdoc.repair.RepairInterpreter;
import com.ixleza.pdfdoc.repair.RepairOptions;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.stream.ImageInputStream;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.junit.jupiter.api.Test;

class RepairTest {
    /** A PDFBox file whose startxref points nowhere. */
    static byte[] brokenXref() throws Exception {
        String pdf = new String(PdfFileParserTest.pdfbox(CompressParameters.NO_COMPRESSION), StandardCharsets.ISO_8859_1);
        return pdf.replaceAll("startxref\\s+\\d+", "startxref\n17").getBytes(StandardCharsets.ISO_8859_1);
    }

    static MidLevelDocument open(byte[] pdf, RepairOptions options) {
        return MidLevelDocument.createMLPdfDocument(null, null, options,
                new AtomicReference<ImageInputStream>(new ByteArrayImageInputStream(pdf)));
    }

    @Test
    void d20RebuildsTheCrossReferenceTableOfADamagedFile() throws Exception {
        byte[] pdf = brokenXref();
        assertThrows(PdfParseException.class, () -> open(pdf, null), "no repair options: no repair");
        // the names of the structure problems that the resolver knows are hidden (empty) strings
        assertThrows(PdfException.class, () -> open(pdf, new RepairOptions()));

        RepairOptions options = new RepairOptions();
        options.setProblemSelector((source, problem) -> ProblemAction.ACCEPT);
        ByteArrayImageInputStream in = new ByteArrayImageInputStream(pdf);
        AtomicReference<ImageInputStream> ref = new AtomicReference<>(in);
        MidLevelDocument doc = MidLevelDocument.createMLPdfDocument(null, null, options, ref);
        assertSame(in, ref.get());
        assertEquals("Box Title", doc.getTrailer().getInfo().getTitle());
        assertEquals(5, doc.getXrefTable().getCount());
        assertEquals(1, doc.getCatalog().getPages().getCount());

        options.setMaximumAllowableSeverity(RepairSeverity.MINOR);
        assertThrows(PdfParseException.class, () -> open(pdf, options), "rebuilding the table is a serious repair");
        options.setMaximumAllowableSeverity(RepairSeverity.SERIOUS);
        options.setRepairSelector((source, problem) -> RepairAction.NO_REPAIR);
        assertThrows(PdfParseException.class, () -> open(pdf, options));
    }

    @Test
    void aCatalogWithoutTypeIsGivenOneUnderTheHiddenKey() throws Exception {
        String text = new String(brokenXref(), StandardCharsets.ISO_8859_1).replace("/Type /Catalog", "");
        RepairOptions options = new RepairOptions();
        options.setProblemSelector((source, problem) -> ProblemAction.ACCEPT);
        MidLevelDocument doc = open(text.getBytes(StandardCharsets.ISO_8859_1), options);
        PdfDictionary root = (PdfDictionary) doc.getObject(doc.getXrefEntry(doc.getCatalog()).getID(), 0);
        assertEquals("Catalog", ((PdfName) root.get("")).getValue());
    }

    @Test
    void aStreamThatRunsPastTheEndOfTheFileIsCutAtTheEnd() throws Exception {
        ByteArrayImageInputStream in = new ByteArrayImageInputStream("<< /Length 50 >> stream\nabc".getBytes(StandardCharsets.ISO_8859_1));
        RepairHandler handler = new RepairHandler();
        RepairInterpreter interpreter = new RepairInterpreter(null, in, handler);
        handler.dictBegin(interpreter);
        interpreter.push(new PdfName("Length"));
        interpreter.push(new PdfNumber(50));
        handler.dictEnd(interpreter);
        interpreter.getScanner().seekTo(23); // after "stream"
        handler.streamBegin(interpreter);
        PdfDictionary dict = (PdfDictionary) interpreter.pop();
        assertTrue(dict.isStream());
        assertEquals(24, dict.getStreamStart());
        assertEquals(3, ((PdfNumber) dict.get("")).getIValue(), "the length is stored under its hidden key");
    }
}
