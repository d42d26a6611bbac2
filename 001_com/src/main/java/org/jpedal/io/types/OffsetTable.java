package org.jpedal.io.types;

import java.util.HashMap;
import java.util.Map;

/**
 * where each object of a file stands: its byte offset (or, for a compressed object, the number
 * of the object stream holding it) and generation
 */
public class OffsetTable {

    final Map<Integer, int[]> entries = new HashMap<>();

    /**
     * @param replace replace an entry already stored for ref
     */
    public void storeEntry(final int ref, final int offset, final int generation, final boolean compressed, final boolean replace) {
        if (replace || !entries.containsKey(ref)) {
            entries.put(ref, new int[]{offset, generation, compressed ? 1 : 0});
        }
    }
}
