package com.ixleza.annotate;

/**
 * Direction in which an annotation is mirrored.
 *
 */
public enum MirrorDirection {
    HORIZONTAL,
    VERTICAL
}
