/*
 * Checks that the Word and Excel PDF exporters, given a one-byte document, throw
 * IllegalArgumentException from exportToPdf while preparing their temporary file, before any
 * converter runs.
 */
package com.ixleza.imaging.codec.office.interop;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.codec.office.interop.excel.ExcelPdfExporter;
import com.ixleza.imaging.codec.office.interop.word.WordPdfExporter;
import com.ixleza.io.ByteArrayImageInputStream;
import org.junit.jupiter.api.Test;

class PdfExporterTest {
    @Test
    void x1AndX2StopAtTheirHiddenTempFilePrefixes() {
        // the temp file prefixes are hidden (empty) strings; File.createTempFile needs three characters
        assertThrows(IllegalArgumentException.class,
                () -> new WordPdfExporter("converter").exportToPdf(new ByteArrayImageInputStream(new byte[] { 1 })));
        assertThrows(IllegalArgumentException.class,
                () -> new ExcelPdfExporter("converter").exportToPdf(new ByteArrayImageInputStream(new byte[] { 1 })));
    }
}
