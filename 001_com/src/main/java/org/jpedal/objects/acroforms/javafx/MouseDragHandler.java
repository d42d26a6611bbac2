package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;

/**
 * moves a pop-up note with the mouse dragging its title bar
 */
class MouseDragHandler implements EventHandler<MouseEvent> {

    private final FormFieldPane pane;

    MouseDragHandler(final FormFieldPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        //the move in the parent's units, which may be scaled and turned
        final Point2D from = pane.getParent().sceneToLocal(FormFieldPane.getOffsetX(pane), FormFieldPane.getOffsetY(pane));
        final Point2D to = pane.getParent().sceneToLocal(event.getSceneX(), event.getSceneY());
        pane.setTranslateX(pane.getTranslateX() + to.getX() - from.getX());
        pane.setTranslateY(pane.getTranslateY() + to.getY() - from.getY());
        FormFieldPane.setOffsetX(pane, event.getSceneX());
        FormFieldPane.setOffsetY(pane, event.getSceneY());
    }
}
