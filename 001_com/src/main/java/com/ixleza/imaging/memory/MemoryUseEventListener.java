package com.ixleza.imaging.memory;

import java.util.EventListener;

/** Listens to the {@link PixelMemoryTracker}. */
public interface MemoryUseEventListener extends EventListener {
    void memoryUseEventOccurred(MemoryUseEvent event);
}
