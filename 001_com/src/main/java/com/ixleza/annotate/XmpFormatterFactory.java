/*
 * Chooses an XmpFormatter for a parsed XML document by walking the elements carrying one tag name
 * from the static strings table and testing an attribute on each. Per element, the DotImage test
 * runs before the Jolt test, and the first element that passes either one decides the formatter.
 * When no element passes, or none exists, a JoltImageFormatter is returned. Both tests go through
 * hasAttributeStartingWith with prefixes from the same table, which the static initializer builds
 * when the class loads.
 */
package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmpFormatterFactory {

    private static final String[] strings;
    public static XmpFormatter getFormatterForDocument(Document document) {

        NodeList list = document.getElementsByTagName(strings[4]);

        for (int loop = 0; loop < list.getLength(); loop++) {
            if (isDotImage(list.item(loop))) {
                return new DotImageFormatter();
            } else if (isJoltImage(list.item(loop))) {
                return new JoltImageFormatter();
            }
        }

        // default to Jolt

        return new JoltImageFormatter();

    }

    /**
     * Returns true only when the node and its attribute map are non-null and the checked attribute
     * value starts with description.
     */
    private static boolean hasAttributeStartingWith(Node nodeToCheck, String description) {
        if (nodeToCheck != null && nodeToCheck.getAttributes() != null) {
            if (nodeToCheck.getAttributes().getNamedItem(strings[2]) != null) {
                if (nodeToCheck.getAttributes().getNamedItem(strings[1]).getNodeValue().startsWith(description)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isDotImage(Node nodeToCheck) {
        return hasAttributeStartingWith(nodeToCheck, strings[3]);
    }

    public static boolean isJoltImage(Node nodeToCheck) {
        return hasAttributeStartingWith(nodeToCheck, strings[0]);
    }

    static {
        String[] t = new String[5];
        t[0] = "";
        t[1] = "";
        t[2] = "";
        t[3] = "";
        t[4] = "";
        // each entry is XOR-masked with a repeating five-value key
        for (int n = 0; n < t.length; n++) {
            char[] chars = t[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key repeats every five characters, so index 5 reuses the value for index 0.
                switch (i % 5) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            t[n] = (new String(chars)).intern();
        }
        strings = t;
    }
}
