package com.ixleza.imaging.memory;

import java.util.EventObject;

/** Tells listeners of the {@link PixelMemoryTracker} how much pixel memory is in use. */
public class MemoryUseEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private final long memoryInUse;
    private final long highWatermark;
    private final long pendingChange;

    public MemoryUseEvent(Object source, long memoryInUse, long highWatermark, long pendingChange) {
        super(source);
        this.memoryInUse = memoryInUse;
        this.highWatermark = highWatermark;
        this.pendingChange = pendingChange;
    }

    /** the bytes in use when the event was made */
    public long getMemoryInUse() {
        return memoryInUse;
    }

    /** the high watermark when the event was made */
    public long getHighWatermark() {
        return highWatermark;
    }

    /** the change in bytes since the last event */
    public long getPendingChange() {
        return pendingChange;
    }
}
