package org.jpedal.objects;

/**
 * the values a viewer shares between its parts, such as the current page
 */
public class CommonValues {
}
