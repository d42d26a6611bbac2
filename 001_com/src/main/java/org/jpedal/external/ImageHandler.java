package org.jpedal.external;

/**
 * decodes the images of pages
 */
public interface ImageHandler {
}
