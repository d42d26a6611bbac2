package org.jpedal.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * the texts shown to users, read from the bundle that is set
 */
public class Messages {

    private static ResourceBundle bundle;

    /**
     * set the bundle the messages are read from
     */
    public static void setBundle(final ResourceBundle messages) {
        bundle = messages;
    }

    /**
     * @return the text for the key, or the key itself if no bundle holds it
     */
    public static String getMessage(final String key) {
        try {
            return bundle == null ? key : bundle.getString(key);
        } catch (final MissingResourceException e) {
            return key;
        }
    }
}
