package org.jpedal.examples.viewer.gui.javafx.dialog;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * a dialog window of the viewer, showing root
 */
public class ViewerDialog extends Stage {

    /**
     * @param owner the window the dialog belongs to, or null for none
     */
    public ViewerDialog(final Stage owner, final Modality modality, final Parent root) {
        init(owner, modality);
        setScene(new Scene(root));
    }

    public ViewerDialog(final Stage owner, final Modality modality, final Parent root, final int width, final int height) {
        init(owner, modality);
        setScene(new Scene(root, width, height));
    }

    private void init(final Stage owner, final Modality modality) {
        if (owner != null) {
            initOwner(owner);
        }
        initModality(modality);
    }
}
