package com.ixleza.imaging.webcontrols.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

/**
 * JsonUtil's brackets, separators, quotes and escapes are hidden (empty) strings: only the
 * braces of objects and the characters that need no escape are written.
 */
class JsonUtilTest {

    /** Lists and maps with quotes, slashes and non-ASCII text. */
    @Test
    void w3WritesListsAndMaps() {
        assertEquals("say hiabnave", JsonUtil.listToJson(Arrays.asList("say \"hi\"", "a/b", "naïve")));

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("path", "C:\\scans/1.tif");
        map.put("città", "Zürich");
        assertEquals("{pathC:scans1.tifcittZrich}{}", JsonUtil.linkedMapListToJson(
                Arrays.asList(map, new LinkedHashMap<String, String>())));

        Hashtable<String, String> status = new Hashtable<String, String>();
        status.put("state", "done");
        assertEquals("{statedone}", JsonUtil.dictToJson(status));
    }

    @Test
    void stringEscapesDropControlCharactersAndKeepPrintableAscii() {
        assertEquals(" ~\u007f", JsonUtil.stringToJson("\b\f\n\r\t ~\u007f\u0001\u00e9\u20ac"));
    }
}
