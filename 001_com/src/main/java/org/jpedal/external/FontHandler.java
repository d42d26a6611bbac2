package org.jpedal.external;

/**
 * supplies fonts
 */
public interface FontHandler {
}
