package org.jpedal.external;

/**
 * the data of an open document
 */
public interface DocumentData {
}
