package org.jpedal.external;

/**
 * keeps objects read from a document
 */
public interface ObjectCache {
}
