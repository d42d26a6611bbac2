package org.jpedal.external;

/**
 * receives the text found on pages
 */
public interface TextHandler {
}
