package org.jpedal.jbig2.segment.symboldictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SymbolDictionaryFlagsTest {

    /**
     * The ten field names are hidden (empty): every field is stored under "", so the flags
     * keep only the last field parsed, bit 12.
     */
    @Test
    void p22AllFieldsFallOntoTheOneHiddenName() {
        assertEquals(Map.of("", 1), parse(0x1000));
        assertEquals(Map.of("", 0), parse(0x0FFF));
        assertEquals("", SymbolDictionaryFlags.FIRST_FLAG);
    }

    private static Map<String, Integer> parse(final int word) {
        return new SymbolDictionaryFlags() {
            Map<String, Integer> parsed() {
                parseFlags(word);
                return flags;
            }
        }.parsed();
    }
}
