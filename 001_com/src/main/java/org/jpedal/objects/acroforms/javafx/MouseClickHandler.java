package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * hides a pop-up note when its title bar is clicked twice
 */
class MouseClickHandler implements EventHandler<MouseEvent> {

    private final FormFieldPane pane;

    MouseClickHandler(final FormFieldPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        if (event.getClickCount() == 2) {
            pane.setVisible(false);
        }
    }
}
