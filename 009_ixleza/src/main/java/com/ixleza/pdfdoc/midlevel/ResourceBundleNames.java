package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * resource names
 */
@AtalaInternal
public class ResourceBundleNames {

    /**
     * @return the ResourceBundle base name of a bundle given by its resource path
     * ("a/b/messages.properties" gives "a.b.messages")
     */
    public static String baseNameOf(String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith(".properties")) {
            path = path.substring(0, path.length() - 11);
        }
        return path.replace('/', '.');
    }
}
