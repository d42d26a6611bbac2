package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * shows the previous page of the welcome dialog (the last before the first)
 */
class BackButtonHandler implements EventHandler<ActionEvent> {

    @Override
    public void handle(final ActionEvent event) {
        WelcomeDialog.previousIndex();
        if (WelcomeDialog.getIndex() < 0) {
            WelcomeDialog.setIndex(WelcomeDialog.getResources().size() - 1);
        }
        WelcomeDialog.getEngine().load(WelcomeDialog.class.getResource(
                WelcomeDialog.getResources().get(WelcomeDialog.getIndex())).toExternalForm());
    }
}
