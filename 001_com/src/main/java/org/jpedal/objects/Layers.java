package org.jpedal.objects;

import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;

/**
 * the layers (optional content groups) of a document and whether each is shown
 */
public class Layers {

    private final PDOptionalContentProperties properties;

    /**
     * @param properties the document's optional content, or null if it has none
     */
    public Layers(final PDOptionalContentProperties properties) {
        this.properties = properties;
    }

    public boolean isLayerName(final String name) {
        return properties != null && properties.hasGroup(name);
    }

    public boolean isVisible(final String name) {
        return properties != null && properties.isGroupEnabled(name);
    }
}
