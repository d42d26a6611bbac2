package com.ixleza.imaging.memory;

/** One tracked allocation in a {@link MemoryEntryCollection}. */
class Entry {
    private final long size;

    /**
     * @param owner the collection that holds the entry
     * @param key the key the allocation is tracked under
     * @param size the number of bytes allocated
     */
    Entry(MemoryEntryCollection owner, Object key, long size) {
        this.size = size;
    }

    /** the number of bytes held under the key */
    long getSize() {
        return size;
    }
}
