package org.jpedal.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * the handlers a parser hands its findings to, by their id
 */
public class ParserConfig {

    final Map<Integer, Object> values = new HashMap<>();

    public void setValue(final int id, final Object value) {
        values.put(id, value);
    }
}
