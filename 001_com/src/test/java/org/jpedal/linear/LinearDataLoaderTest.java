/*
 * Runs LinearDataLoader as a thread over a two-page test PDF held in memory, writing into a cache
 * file through a FileChannel. The tests record what the loader tells its LinearListener, what
 * exception escapes the thread, and which error events the PdfDecoder fires. The linearization
 * dictionary passed in sets L to the length of the PDF. The second test shows the constructor
 * itself scanning the preview bytes it is given.
 */
package org.jpedal.linear;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.jpedal.PdfDecoder;
import org.jpedal.TestPdf;
import org.jpedal.io.ErrorEvent;
import org.jpedal.io.LinearListener;
import org.jpedal.objects.raw.PdfObjectReader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The byte patterns the loader looks for (an object header and its end) are hidden (empty): the scan
 * fails with ArrayIndexOutOfBoundsException at the first byte after a whitespace.
 */
class LinearDataLoaderTest {

    @TempDir
    File dir;

    /**
     * Each listener call is recorded in order. The load test expects none, because no object is
     * reported before the scan stops.
     */
    private final List<String> told = new ArrayList<>();

    private final LinearListener listener = new LinearListener() {
        @Override
        public void finishedReading() {
            told.add("finished");
        }

        @Override
        public void addObjectPosition(final int ref, final int start, final int end) {
            told.add("object " + ref);
        }
    };

    @Test
    void p23LoadingCachesTheFileAndReopensItButTheScanStops() throws Exception {
        final byte[] pdf = TestPdf.twoPages(false, null);
        final File cache = new File(dir, "cache.pdf");
        final COSDictionary linearization = new COSDictionary();
        linearization.setInt(COSName.L, pdf.length);
        final PdfDecoder decoder = new PdfDecoder();
        final List<Throwable> stops = new ArrayList<>();
        final List<Object> events = new ArrayList<>();
        decoder.addPropertyChangeListener("errorEvent", e -> events.add(e.getNewValue()));
        try (FileChannel channel = new RandomAccessFile(cache, "rw").getChannel()) {
            final LinearDataLoader loader = new LinearDataLoader(new ByteArrayInputStream(pdf), channel, cache,
                    new PdfObjectReader(linearization), new byte[0], listener, decoder);
            // The handler receives the exception that ends the thread's run, so the test can check
            // its type after join instead of having it only printed.
            loader.setUncaughtExceptionHandler((thread, e) -> stops.add(e));
            loader.start();
            loader.join();
            // Progress stays at 0 even though the whole file was copied to the cache.
            assertEquals(0, loader.getProgress());
        }
        assertInstanceOf(ArrayIndexOutOfBoundsException.class, stops.get(0));
        // Every byte of the input reached the cache file despite the exception that ended the
        // thread.
        assertArrayEquals(pdf, Files.readAllBytes(cache.toPath()));
        assertTrue(told.isEmpty());
        //the end of loading is told to the decoder's listeners, and the cached file is opened
        assertInstanceOf(ErrorEvent.class, events.get(0));
        assertEquals(2, decoder.getPageCount());
    }

    @Test
    void previewWithAWhitespaceStopsTheConstructor() throws Exception {
        final File cache = new File(dir, "cache.pdf");
        try (FileChannel channel = new RandomAccessFile(cache, "rw").getChannel()) {
            // A preview with whitespace followed by more content makes the constructor throw. A
            // preview with no whitespace builds a loader that has never been started, so it is not
            // alive.
            assertThrows(ArrayIndexOutOfBoundsException.class, () -> new LinearDataLoader(new ByteArrayInputStream(new byte[0]),
                    channel, cache, new PdfObjectReader(), "%PDF-1.4\n1 0 obj".getBytes(), listener, new PdfDecoder()));
            assertFalse(new LinearDataLoader(new ByteArrayInputStream(new byte[0]), channel, cache,
                    new PdfObjectReader(), "%PDF-1.4".getBytes(), listener, new PdfDecoder()).isAlive());
        }
    }
}
