package org.jpedal.external;

/**
 * a handler that a program using the viewer registers to take part in its work
 */
public interface ExternalHandler {
}
