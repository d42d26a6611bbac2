package org.jpedal.parser;

/**
 * a parser of page content, as the decoder holds it
 */
public interface ParseResult {
}
