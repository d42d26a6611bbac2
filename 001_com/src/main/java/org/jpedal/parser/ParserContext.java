package org.jpedal.parser;

/**
 * what a page's content is parsed in: its page, resources and decoder
 */
public class ParserContext {
}
