package com.ixleza.annotate;

import org.w3c.dom.Node;

/**
 * Base of the formatters of the XMP form of annotations, one for each
 * dialect, with the helpers that read the XMP nodes.
 *
 */
public abstract class XmpFormatter {

    /**
     * Tells whether the node is a text node of white space only, such as
     * the indenting between elements.
     */
    public static boolean isWhiteSpace(Node node) {
        return node.getNodeType() == Node.TEXT_NODE
                && node.getNodeValue().trim().length() == 0;
    }

    /**
     * Gets the text content of the node without its leading and trailing
     * white space.
     */
    public static String getTextContentWithNoWhiteSpace(Node node) {
        return node.getTextContent().trim();
    }
}
