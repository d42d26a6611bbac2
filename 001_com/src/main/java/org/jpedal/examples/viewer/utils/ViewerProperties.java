package org.jpedal.examples.viewer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * the settings of the viewer, kept in a properties file
 */
public class ViewerProperties {

    private final File file;

    private final Properties properties = new Properties();

    /**
     * read the settings kept in file, if it exists
     */
    public ViewerProperties(final File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
    }

    /**
     * @return the value of the setting, or an empty string if it is not set
     */
    public String getValue(final String key) {
        return properties.getProperty(key, "");
    }

    /**
     * set a setting and keep it in the file
     */
    public void setValue(final String key, final String value) {
        properties.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (final IOException e) {
            throw new IllegalStateException("cannot keep the settings in " + file, e);
        }
    }
}
