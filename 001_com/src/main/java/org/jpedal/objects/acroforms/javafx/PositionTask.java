package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

/**
 * puts a component on top of the others on a form painter's pane, on the JavaFX thread
 */
class PositionTask implements Runnable {

    private final FxFormPainter painter;

    private final Region item;

    PositionTask(final FxFormPainter painter, final Region item) {
        this.painter = painter;
        this.item = item;
    }

    @Override
    public void run() {
        if (item != null) {
            FxFormPainter.getPane(painter).getChildren().remove(item);
            FxFormPainter.getPane(painter).getChildren().add(item);
        }
    }
}
