package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * starts dragging a pop-up note by its title bar: remembers where the mouse was pressed
 */
class MousePressHandler implements EventHandler<MouseEvent> {

    private final FormFieldPane pane;

    MousePressHandler(final FormFieldPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        FormFieldPane.setOffsetX(pane, event.getSceneX());
        FormFieldPane.setOffsetY(pane, event.getSceneY());
    }
}
