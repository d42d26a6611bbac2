package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleza.io.ByteArrayImageInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PushStreamBufferTest {
    /** The end of a push pipeline: it keeps what it is given, a call at a time. */
    static class Collector extends PushStream {
        final List<String> pushes = new ArrayList<>();

        protected int onPush(byte[] buf, int ofs, int len) {
            pushes.add(new String(buf, ofs, len, StandardCharsets.ISO_8859_1));
            return len;
        }

        protected void onBegin() {
        }

        protected long onEnd() {
            return 0;
        }

        protected boolean onReset() {
            return true;
        }
    }

    /** A stage that hands its bytes on through a buffer of four bytes. */
    static class Buffered extends PushStream {
        final PushStreamBuffer buffer = new PushStreamBuffer(this, 4);

        protected int onPush(byte[] buf, int ofs, int len) throws java.io.IOException {
            return buffer.write(buf, ofs, len);
        }

        protected void onBegin() {
            buffer.reset();
        }

        protected long onEnd() {
            try {
                return buffer.flush();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        protected boolean onReset() {
            return true;
        }
    }

    @Test
    void aBufferHandsItsBytesOnInBlocks() throws Exception {
        Buffered stage = new Buffered();
        Collector end = new Collector();
        stage.wrap(end);
        long total = stage.copy(new ByteArrayImageInputStream("abcdefghij".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(10, total);
        assertEquals(List.of("abcd", "efgh", "ij"), end.pushes);
    }
}
