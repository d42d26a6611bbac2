package org.jpedal.examples.viewer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javafx.application.Platform;

import org.jpedal.examples.viewer.utils.ViewerProperties;
import org.jpedal.gui.ViewerGUI;

/**
 * the PDF viewer: {@code java org.jpedal.examples.viewer.Viewer [FILE.pdf...]} opens a window
 * with the files named, each in a frame of its own. Its settings are kept in
 * .pdfviewer.properties in the user's home folder.
 */
public class Viewer {

    public static void main(final String[] args) throws IOException {
        final ViewerProperties properties = new ViewerProperties(
                new File(System.getProperty("user.home"), ".pdfviewer.properties"));
        Platform.startup(() -> {
        });
        final ViewerGUI gui = new ViewerGUI(properties);
        Platform.runLater(() -> gui.getFrame().setOnHidden(e -> System.exit(0)));
        if (args.length > 0) {
            gui.getContext().openFiles(Arrays.asList(args));
        }
    }
}
