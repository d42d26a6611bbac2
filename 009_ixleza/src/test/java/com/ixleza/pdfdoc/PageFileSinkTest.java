/*
 * Checks that PageFileSink creates a page's file from a name pattern with the page number filled
 * in, creates a missing target directory, and refuses to replace an existing file unless its third
 * argument is true.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixleza.io.ByteArrayImageInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageFileSinkTest {
    @Test
    void makesOneFilePerPageAndKeepsExistingFiles(@TempDir Path dir) throws Exception {
        String pages = dir.resolve("pages").toString();
        PageFileSink sink = new PageFileSink(pages, "p%d.pdf", false);
        // The input stream is empty; only the page number 1 goes into the pattern, which gives
        // p1.pdf.
        ImageOutputStream out = sink.makeStream(new ByteArrayImageInputStream(new byte[0]), 1);
        out.write(1);
        out.close();
        // the path separator between the directory and the name is a hidden (empty) string
        assertTrue(new File(pages + "p1.pdf").isFile());
        assertTrue(Files.isDirectory(dir.resolve("pages")));
        // The same page again with false finds the file already there and fails with PdfException.
        assertThrows(PdfException.class, () -> sink.makeStream(new ByteArrayImageInputStream(new byte[0]), 1));
        // With true, the same file is opened again without an exception.
        new PageFileSink(pages, "p%d.pdf", true).makeStream(new ByteArrayImageInputStream(new byte[0]), 1).close();
    }
}
