package org.jpedal.objects.acroforms.javafx;

import javafx.scene.layout.Region;

import org.jpedal.objects.raw.FormField;

/**
 * places the component of a form field, on the JavaFX thread
 */
class PaintTask implements Runnable {

    private final FxFormPainter painter;

    private final FormField form;

    private final Object item;

    PaintTask(final FxFormPainter painter, final FormField form, final Object item) {
        this.painter = painter;
        this.form = form;
        this.item = item;
    }

    @Override
    public void run() {
        FxFormPainter.runPositionRegion(painter, form, FxFormPainter.getDisplayRotation(painter), (Region) item, true,
                FxFormPainter.getPadding(painter), false);
    }
}
