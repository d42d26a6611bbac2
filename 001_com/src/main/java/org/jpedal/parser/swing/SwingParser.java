package org.jpedal.parser.swing;

import org.jpedal.parser.ParseResult;
import org.jpedal.parser.ParserContext;

/**
 * parses page content to be shown in Swing, at a scale
 */
public class SwingParser implements ParseResult {

    final float scaling;

    final ParserContext context;

    public SwingParser(final float scaling, final ParserContext context) {
        this.scaling = scaling;
        this.context = context;
    }
}
