package org.jpedal.external;

/**
 * an object that a program using the viewer registers for its own handlers to find
 */
public interface CustomDelegate {
}
