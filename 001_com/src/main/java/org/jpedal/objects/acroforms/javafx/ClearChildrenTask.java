package org.jpedal.objects.acroforms.javafx;

/**
 * takes the components of a form painter off its pane, on the JavaFX thread
 */
class ClearChildrenTask implements Runnable {

    private final FxFormPainter painter;

    ClearChildrenTask(final FxFormPainter painter) {
        this.painter = painter;
    }

    @Override
    public void run() {
        FxFormPainter.getPane(painter).getChildren().clear();
    }
}
