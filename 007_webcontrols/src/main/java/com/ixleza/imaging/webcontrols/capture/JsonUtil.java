/*
 * Builds JSON text by hand from string lists, Dictionaries and LinkedHashMaps, with no JSON
 * library involved. The array methods wrap each element, and the object methods join each key and
 * value around a fixed token; all of them pass every string through stringToJson for quoting and
 * escaping. The replacement and token texts come from the strings table, which the static
 * initializer fills once before any method can run. Separators are placed by checking the
 * builder's length, so no counter or first-element flag is kept.
 */
package com.ixleza.imaging.webcontrols.capture;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Utility methods to convert simple string collections to JSON representations.
 */
class JsonUtil {
    /**
     * Mask cycled over the stored literals: character j is XORed with KEY[j % 5], so the sixth
     * character reuses KEY[0].
     */
    private static final char[] KEY = { 75, 32, 17, 94, 86 };
    /**
     * Fixed positions matter: stringToJson and the object methods pick escapes and tokens by
     * index, so reordering entries changes the output.
     */
    private static final String[] strings;
    static {
        strings = new String[] { 
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Restores a string literal stored in XOR-masked form.
    private static String decode(String masked) {
        char[] data = masked.toCharArray();
        for (int j = 0; j < data.length; j++) {
            // XOR is its own inverse, so the same loop both masks and restores a literal.
            data[j] ^= KEY[j % KEY.length];
        }
        // Interned so that each restored literal shares one canonical String instance.
        return new String(data).intern();
    }
    
    /**Converts a list of strings to a JSON array representation.
     */    
    public static String listToJson(List<String> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        for (String item : list) {
            String itemJson = stringToJson(item);
            // A separator is added only once the builder holds more than its opening, that is,
            // before every element except the first; an empty list yields just the opening and
            // closing.
            if (sb.length() > 1) {
                sb.append("");
            }
            sb.append(itemJson);
        }
        sb.append("");
        return sb.toString();
    }

    /**Converts a list of string dictionaries to a JSON array representation.
     */
    public static String dictListToJson(List<Dictionary<String, String>> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        for (Dictionary<String, String> dict : list) {
            // Same length test as listToJson; each dictionary becomes one nested object through
            // dictToJson.
            if (sb.length() > 1) {
                sb.append("");
            }
            sb.append(dictToJson(dict));
        }
        sb.append("");
        return sb.toString();
    }
    
    public static String linkedMapListToJson(List<LinkedHashMap<String, String>> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        for (LinkedHashMap<String, String> dict : list) {
            if (sb.length() > 1) {
                sb.append("");
            }
            sb.append(linkedHashMapToJson(dict));
        }
        sb.append("");
        return sb.toString();
    }

    /**Converts a string map to a JSON object representation.
     */    
    public static String linkedHashMapToJson(LinkedHashMap<String, String> dict) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        // Keys come out in the map's insertion order, so the JSON member order matches how the map
        // was filled.
        for (String key : dict.keySet()) {
            if (sb.length() > 1) {
                sb.append("");
            }
            sb.append(stringToJson(key));
            sb.append(strings[10]);
            // A null value would fail in stringToJson at value.length(), so every entry needs a
            // non-null value.
            sb.append(stringToJson(dict.get(key)));
        }
        sb.append('}');
        return sb.toString();
    }

    /**Converts a string dictionary to a JSON object representation.
     */    
    public static String dictToJson(Dictionary<String, String> dict) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        // Member order follows whatever order this dictionary's key enumeration gives.
        Enumeration<String> enumeration = dict.keys();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
            if (sb.length() > 1) {
                sb.append("");
            }
            sb.append(stringToJson(key));
            sb.append(strings[9]);
            sb.append(stringToJson(dict.get(key)));
        }
        sb.append('}');
        return sb.toString();
    }

    /**Escapes and converts a string to its JSON representation.
     */
    public static String stringToJson(String value) {
        // The capacity is only a starting size; escapes can make the result longer and the builder
        // grows as needed.
        StringBuilder sb = new StringBuilder(value.length() + 2);
        sb.append("");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '"':
                sb.append(strings[8]);
                break;
            case '\\':
                sb.append(strings[5]);
                break;
            case '\b':
                sb.append(strings[1]);
                break;
            case '\f':
                sb.append(strings[6]);
                break;
            case '\n':
                sb.append(strings[3]);
                break;
            case '\r':
                sb.append(strings[0]);
                break;
            case '\t':
                sb.append(strings[2]);
                break;
            case '/':
                sb.append(strings[7]);
                break;
            default:
                // Characters from space (0x20) through 0x7F that have no case above are copied
                // as-is; anything else goes through the format in strings[4] with its numeric
                // code, so 'é' (233) is written through that format.
                if (c >= ' ' && c <= '\u007f') {
                    sb.append(c);
                } else {
                    sb.append(String.format(strings[4], (int) c));
                }
                break;
            }
        }
        sb.append("");
        return sb.toString();
    }
}
