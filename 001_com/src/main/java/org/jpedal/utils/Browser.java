package org.jpedal.utils;

import java.awt.Desktop;
import java.net.URI;

/**
 * opens web pages in the browser of the system
 */
public class Browser {

    /**
     * @throws Exception if the address is not one or no browser can show it
     */
    public static void open(final String url) throws Exception {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new UnsupportedOperationException("no browser to open " + url);
        }
        Desktop.getDesktop().browse(new URI(url));
    }
}
