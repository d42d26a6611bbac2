/*
 * Runs XrefTableReader.findPrevEntries over small files in a temporary folder and checks the
 * entries it leaves in an OffsetTable. This includes the cases where the scan stops on a parse
 * error or on a failing read. It also checks how storeEntry treats a second entry for the same
 * object.
 */
package org.jpedal.io.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.jpedal.io.RandomAccessSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XrefTableReaderTest {

    @TempDir
    File dir;

    /**
     * The keyword that marks an object line is hidden (empty), so every line counts as an
     * object line: object lines are stored until a line with a space does not start with a
     * number, where Integer.parseInt stops the scan.
     */
    @Test
    void p21ScanStoresObjectLinesUntilTheFirstDictionaryLine() throws Exception {
        final File file = new File(dir, "damaged.pdf");
        Files.writeString(file.toPath(), "%PDF-1.4\n1 0 obj\n<< /Type /Catalog >>\nendobj\n2 0 obj\n");
        final OffsetTable table = new OffsetTable();
        try (RandomAccessSource source = new RandomAccessSource(file)) {
            assertThrows(NumberFormatException.class, () -> XrefTableReader.findPrevEntries(source, table));
        }
        assertEquals(1, table.entries.size());
        // Object 1 is stored at offset 9, the first byte after the nine-byte %PDF-1.4 line.
        assertArrayEquals(new int[]{9, 1, 0}, table.entries.get(1));
    }

    @Test
    void aFailingReadEndsTheScan() throws Exception {
        final File file = new File(dir, "short.pdf");
        Files.writeString(file.toPath(), "1 0 obj\n");
        final OffsetTable table = new OffsetTable();
        try (RandomAccessSource source = new RandomAccessSource(file) {
            @Override
            public long getFilePointer() throws IOException {
                final long position = super.getFilePointer();
                // Only the first position query succeeds, so exactly one line is stored before
                // every later read fails.
                if (position > 0) {
                    throw new IOException("read failed");
                }
                return position;
            }
        }) {
            // The preemptive timeout makes a scan that keeps retrying the failed read fail the
            // test instead of hanging it.
            assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> XrefTableReader.findPrevEntries(source, table)));
        }
        assertEquals(1, table.entries.size());
    }

    @Test
    void laterEntriesReplaceOnlyWhenAsked() {
        final OffsetTable table = new OffsetTable();
        table.storeEntry(4, 100, 0, false, false);
        // Stored again with both flags false, object 4 keeps its first offset of 100. With both
        // flags true the entry is replaced, so without the flags the first entry found wins.
        table.storeEntry(4, 200, 0, false, false);
        assertEquals(100, table.entries.get(4)[0]);
        table.storeEntry(4, 300, 0, true, true);
        assertArrayEquals(new int[]{300, 0, 1}, table.entries.get(4));
    }
}
