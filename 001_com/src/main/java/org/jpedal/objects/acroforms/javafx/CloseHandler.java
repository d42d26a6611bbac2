/*
 * Closes the stage of the given signature pane, found through FormCertificatePane, whenever the
 * action this handler is registered for fires.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * closes the window of a signature pane
 */
class CloseHandler implements EventHandler<ActionEvent> {

    private final FormCertificatePane pane;

    CloseHandler(final FormCertificatePane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final ActionEvent event) {
        FormCertificatePane.getStage(pane).close();
    }
}
