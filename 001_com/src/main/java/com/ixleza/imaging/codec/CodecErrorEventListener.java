package com.ixleza.imaging.codec;

import java.util.EventListener;

/**
 * Receives the errors that a codec meets in the data it reads or writes.
 */
public interface CodecErrorEventListener extends EventListener {
    void codecErrorEventOccurred(CodecErrorEvent e);
}
