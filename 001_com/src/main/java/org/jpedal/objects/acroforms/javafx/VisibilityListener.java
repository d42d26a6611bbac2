package org.jpedal.objects.acroforms.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * brings a pop-up note in front of the other components when it is shown
 */
class VisibilityListener implements ChangeListener<Boolean> {

    private final FormFieldPane pane;

    VisibilityListener(final FormFieldPane pane) {
        this.pane = pane;
    }

    @Override
    public void changed(final ObservableValue<? extends Boolean> value, final Boolean wasVisible, final Boolean visible) {
        if (visible) {
            pane.toFront();
        }
    }
}
