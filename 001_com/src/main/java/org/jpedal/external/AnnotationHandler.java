package org.jpedal.external;

/**
 * handles the annotations of pages
 */
public interface AnnotationHandler {
}
