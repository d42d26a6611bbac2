package org.jpedal.examples.text;

/**
 * what a converter writes
 */
enum OutputFormat {
    XML, RAW, COORDS, TEXT, OUTLINE
}
