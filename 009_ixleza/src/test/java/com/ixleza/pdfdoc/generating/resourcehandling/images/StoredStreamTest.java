/*
 * Checks the reference counting of StoredStream. An anonymous subclass records each low-level
 * acquire and release. The test shows the stream is made on the first acquire and shared by later
 * ones. It is released only when the releases match the acquires, and one release too many throws.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;

class StoredStreamTest {
    @Test
    void theStreamIsMadeOnFirstAcquireAndReleasedByTheLast() throws Exception {
        List<String> calls = new ArrayList<>();
        StoredStream stored = new StoredStream() {
            // Recording each call shows exactly when the low-level stream is made and when it is
            // freed.
            protected ImageOutputStream llAquire() {
                calls.add("acquire");
                return new MemoryImageOutputStream();
            }

            protected void llRelease(ImageOutputStream stream) {
                calls.add("release");
            }

            public boolean canCloseStream() {
                return true;
            }
        };
        ImageOutputStream first = stored.acquire();
        first.write(new byte[] { 1, 2, 3 });
        // The second acquire returns the same object rewound to 0, although three bytes were
        // written.
        ImageOutputStream second = stored.acquire();
        assertSame(first, second);
        assertEquals(0, second.getStreamPosition(), "every acquire starts at the beginning");
        // One release for two acquires leaves the stream held, so llRelease is not yet called.
        stored.release();
        assertEquals(List.of("acquire"), calls);
        stored.release();
        assertEquals(List.of("acquire", "release"), calls);
        // Releasing more times than acquiring throws PdfException.
        assertThrows(PdfException.class, stored::release);
    }
}
