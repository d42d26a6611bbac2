package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the next page of the welcome dialog (the first after the last)
 */
class NextButtonHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(final ActionEvent event) {
        WelcomeDialog.nextIndex();
        if (WelcomeDialog.getIndex() >= WelcomeDialog.getResources().size()) {
            WelcomeDialog.setIndex(0);
        }
        WelcomeDialog.getEngine().load(WelcomeDialog.class.getResource(
                WelcomeDialog.getResources().get(WelcomeDialog.getIndex())).toExternalForm());
    }
}
