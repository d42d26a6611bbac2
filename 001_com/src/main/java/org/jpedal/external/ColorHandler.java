package org.jpedal.external;

/**
 * changes the colours pages are drawn in
 */
public interface ColorHandler {
}
