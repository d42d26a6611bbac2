package org.jpedal.external;

/**
 * supplies the resources of pages
 */
public interface ResourceHandler {
}
