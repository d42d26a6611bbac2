package org.jpedal.examples.renderToG2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.jpedal.TestPdf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The exporter reads its file separator with System.getProperty of a hidden (empty) name when
 * the class loads, which throws IllegalArgumentException("key can't be empty"): the class never
 * loads, so neither the program nor paintPage runs.
 */
class PageImageExporterTest {

    private static final String EXPORTER = "org.jpedal.examples.renderToG2.PageImageExporter";

    @TempDir
    File dir;

    @Test
    void p1RenderPagesStopsAtTheHiddenSeparatorProperty() throws Exception {
        final File pdf = new File(dir, "two.pdf");
        Files.write(pdf.toPath(), TestPdf.twoPages(false, null));
        TestPdf.assertStopsAtHiddenProperty(
                () -> PageImageExporter.main(new String[]{pdf.getPath(), dir.getPath()}), EXPORTER);
        assertEquals(1, dir.list().length);
    }

    @Test
    void p2PaintPageStopsAtTheHiddenSeparatorProperty() throws Exception {
        final byte[] data = TestPdf.twoPages(false, null);
        final BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        TestPdf.assertStopsAtHiddenProperty(() -> {
            final PageImageExporter exporter = new PageImageExporter(data);
            exporter.open();
            exporter.paintPage(image.createGraphics(), 1f, 1, true);
        }, EXPORTER);
    }
}
