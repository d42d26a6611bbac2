/*
 * Button handler that reads and shows the certificate of the pane's signature when the button
 * fires. The event itself is not used.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the certificate of the signature a pane shows
 */
class ShowCertificateHandler implements EventHandler<ActionEvent> {

    private final FormCertificatePane pane;

    ShowCertificateHandler(final FormCertificatePane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final ActionEvent event) {
        FormCertificatePane.readCertificateOf(pane);
    }
}
