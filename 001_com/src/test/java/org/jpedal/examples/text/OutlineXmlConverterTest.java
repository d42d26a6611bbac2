package org.jpedal.examples.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import com.ixleza.pdfdoc.midlevel.ResourceBundleNames;
import org.jpedal.TestPdf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AbstractPdfConverter reads its file separator with System.getProperty of a hidden (empty)
 * name when the class loads, which throws IllegalArgumentException("key can't be empty"): no
 * converter class loads.
 */
class OutlineXmlConverterTest {

    private static final String BASE = "org.jpedal.examples.text.AbstractPdfConverter";

    @TempDir
    File dir;

    @Test
    void p3OutlineToXmlStopsAtTheHiddenSeparatorProperty() throws Exception {
        final File pdf = new File(dir, "two.pdf");
        Files.write(pdf.toPath(), TestPdf.twoPages(true, null));
        final File out = new File(dir, "xml");
        TestPdf.assertStopsAtHiddenProperty(
                () -> OutlineXmlConverter.main(new String[]{pdf.getPath(), out.getPath()}), BASE);
        assertFalse(out.exists());
    }

    @Test
    void p4ConverterBaseStopsAtTheHiddenSeparatorProperty() throws Exception {
        final byte[] data = TestPdf.twoPages(true, null);
        TestPdf.assertStopsAtHiddenProperty(() -> {
            final OutlineXmlConverter converter = new OutlineXmlConverter(data);
            converter.openDocument();
            converter.getPageCount();
        }, BASE);
    }

    @Test
    void bundlePathsBecomeBaseNames() {
        assertEquals("org.jpedal.messages", ResourceBundleNames.baseNameOf("/org/jpedal/messages.properties"));
        assertEquals("messages", ResourceBundleNames.baseNameOf("messages"));
    }
}
