package org.jpedal.io.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jpedal.objects.raw.PdfObjectReader;
import org.junit.jupiter.api.Test;

/** The token helpers of the PDF parser. */
class TokenScannerTest {

    private static byte[] bytes(final String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    void p20ReadsBooleanKeywordsIntoTheObject() {
        final Map<Integer, Boolean> set = new HashMap<>();
        final PdfObjectReader object = new PdfObjectReader() {
            @Override
            public void setBoolean(final int key, final boolean value) {
                set.put(key, value);
            }
        };
        final byte[] raw = bytes("/Open true/Hide false>>");
        int end = BooleanKeywordReader.readBooleanKeyword(object, 4, raw, 1);
        assertEquals(9, end);
        end = BooleanKeywordReader.readBooleanKeyword(object, 14, raw, 2);
        assertEquals(20, end);
        assertEquals(Map.of(1, true, 2, false), set);
        assertThrows(RuntimeException.class, () -> BooleanKeywordReader.readBooleanKeyword(object, 0, bytes("/x maybe>>"), 3));
    }

    @Test
    void hexDataSkipsLineBreaksWithoutGaps() {
        assertArrayEquals(new byte[]{0x01, (byte) 0xAB, 0x7F}, TokenScanner.decodeHex(bytes("01AB\n7F"), null, null));
        assertArrayEquals(new byte[]{(byte) 0xFF}, TokenScanner.decodeHex(bytes("FF"), null, null));
    }

    @Test
    void skipsWhitespaceLinesAndNames() {
        final byte[] raw = bytes("abc \r\n\t next/Name<<");
        assertEquals(8, TokenScanner.skipToNextLine(raw, 0));
        assertEquals(3, TokenScanner.skipName(0, raw));
        assertEquals(6, TokenScanner.skipWhitespace(raw, 3));
        assertEquals(17, TokenScanner.skipName(13, raw));
    }

    @Test
    void tagEndTellsReferencesFromDictionaries() {
        assertTrue(TokenScanner.findTagEnd(8, bytes("12 0 R ]"), 0));
        assertFalse(TokenScanner.findTagEnd(9, bytes("<</A 1>>"), 0));
    }
}
