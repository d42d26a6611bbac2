/*
 * Saves the image of the image dialog to a PNG file the user picks, then closes the dialog it was
 * built with.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.stage.FileChooser;

import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;

/**
 * saves the image an image dialog shows as a PNG file the user chooses, then closes the dialog
 */
class SaveHandler implements EventHandler<ActionEvent> {

    private final ViewerDialog dialog;

    SaveHandler(final ViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        final FileChooser chooser = new FileChooser();
        // The filter only narrows what the chooser lists; the name is used as typed, so no .png
        // ending is added.
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("PNG", "*.png"));
        final File file = chooser.showSaveDialog(dialog);
        // A null file means the chooser was cancelled; then nothing is written and the dialog
        // stays open, as it also does after a failed write.
        if (file != null) {
            try {
                ImageIO.write(ImageDialog.getImage(), "png", file);
                dialog.close();
            } catch (final IOException e) {
                new Alert(Alert.AlertType.ERROR, e.getMessage()).show();
            }
        }
    }
}
