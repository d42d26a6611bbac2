/*
 * Walks an annotation tree depth first and returns only annotations that are not layers. A stack
 * of iterators, seeded with the root alone, is drained by advance, which stays one item ahead, so
 * hasNext only checks that item for null.
 */
package com.ixleza.annotate;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator of {@link DFAnnotationDataIterator}: gives the annotation itself,
 * or the annotations of a layer in order, going depth first into the layers
 * that it holds.
 *
 */
class DFAnnotationDataIteratorImpl implements Iterator<AnnotationData> {
    /**
     * The top iterator walks the deepest open layer. Pushing a layer's items descends into it, and
     * popping an exhausted iterator returns to the parent.
     */
    private final Deque<Iterator<AnnotationData>> pending = new ArrayDeque<Iterator<AnnotationData>>();
    private AnnotationData next;

    DFAnnotationDataIteratorImpl(DFAnnotationDataIterator iterable) {
        pending.push(Collections.singletonList(DFAnnotationDataIterator.getData(iterable)).iterator());
        advance();
    }

    private void advance() {
        next = null;
        while (next == null && !pending.isEmpty()) {
            Iterator<AnnotationData> top = pending.peek();
            if (!top.hasNext()) {
                pending.pop();
                continue;
            }
            AnnotationData item = top.next();
            // Layers are expanded, never returned. An empty layer yields nothing, and a null item
            // leaves next null, so it is skipped.
            if (item instanceof LayerData)
                pending.push(((LayerData) item).getItems().iterator());
            else
                next = item;
        }
    }

    public boolean hasNext() {
        return next != null;
    }

    public AnnotationData next() {
        if (next == null)
            throw new NoSuchElementException();
        AnnotationData result = next;
        advance();
        return result;
    }
}
