package org.jpedal.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * debug output of the library, written to the java.util.logging logger "org.jpedal"
 * when that logger is set to FINE
 */
public class DebugLog {

    private static final Logger logger = Logger.getLogger("org.jpedal");

    public static boolean isEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public static void log(final String message) {
        logger.fine(message);
    }

    public static void println(final String message) {
        logger.fine(message);
    }
}
