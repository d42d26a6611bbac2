package org.jpedal.io;

/**
 * a reader of the objects of a file, that a program registers with a viewer
 */
public interface ObjectReader {
}
