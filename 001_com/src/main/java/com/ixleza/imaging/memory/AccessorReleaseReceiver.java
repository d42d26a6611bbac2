package com.ixleza.imaging.memory;

/** Takes a released accessor off its PixelMemory's list and gives back its lock. */
class AccessorReleaseReceiver implements PixelMemory.PixelAccessorReleasedReceiver {
    private final PixelMemory memory;

    AccessorReleaseReceiver(PixelMemory memory) {
        this.memory = memory;
    }

    public void accessorReleased(PixelAccessor accessor) {
        synchronized (PixelMemory.getAccessorLock(memory)) {
            PixelMemory.getAccessors(memory).remove(accessor);
        }
        memory.unlock();
    }
}
