/*
 * Closes the dialog it was built with when its button fires, and does nothing else; the dialog is
 * fixed at construction.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;

/**
 * closes a dialog without doing anything
 */
class CancelHandler implements EventHandler<ActionEvent> {

    private final ViewerDialog dialog;

    CancelHandler(final ViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        dialog.close();
    }
}
