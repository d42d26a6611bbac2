/*
 * Maps each alignment to a mid-level quadding value and back, one to one.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.Quadding;
import com.ixleza.products.AtalaInternal;

/**
 * How the text of an annotation is aligned across its width.
 */
public enum AnnotationTextAlignment {
    LEFT(Quadding.LEFT_JUSTIFIED),
    CENTER(Quadding.CENTERED),
    RIGHT(Quadding.RIGHT_JUSTIFIED);

    private final Quadding quadding;

    AnnotationTextAlignment(Quadding quadding) {
        this.quadding = quadding;
    }

    @AtalaInternal
    public static AnnotationTextAlignment fromMLAnnotationQuadding(Quadding quadding) {
        // Values are compared by identity, and any quadding that no constant holds, null included,
        // falls back to LEFT.
        for (AnnotationTextAlignment a : values()) {
            if (a.quadding == quadding)
                return a;
        }
        return LEFT;
    }

    @AtalaInternal
    public Quadding toMLAnnotationQuadding() {
        return quadding;
    }
}
