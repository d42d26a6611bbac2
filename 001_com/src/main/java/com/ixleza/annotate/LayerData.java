package com.ixleza.annotate;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer: a group of annotations, which may hold other layers.
 *
 */
public class LayerData extends AnnotationData {
    private List<AnnotationData> items = new ArrayList<AnnotationData>();

    public LayerData() {
    }

    /**
     * Gets the annotations of the layer, in drawing order.
     */
    public List<AnnotationData> getItems() {
        return items;
    }

    /**
     * Creates a copy of the layer that holds copies of its annotations.
     */
    public Object clone() {
        LayerData copy = (LayerData) super.clone();
        copy.items = new ArrayList<AnnotationData>();
        for (AnnotationData item : items)
            copy.items.add((AnnotationData) item.clone());
        return copy;
    }
}
