package org.jpedal.jbig2.segment;

import java.util.HashMap;
import java.util.Map;

/**
 * a segment of a JBIG2 stream, with the values of its flag fields by name
 */
public abstract class Segment {

    protected final Map<String, Integer> flags = new HashMap<>();

    /**
     * split the flags word of the segment into its fields
     */
    public abstract void parseFlags(int flagsWord);
}
