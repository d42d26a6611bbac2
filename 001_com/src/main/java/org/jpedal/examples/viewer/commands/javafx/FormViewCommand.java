package org.jpedal.examples.viewer.commands.javafx;

import java.io.File;

import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.stage.Stage;

import org.jpedal.PdfDecoderFX;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.ViewerGUI;
import org.jpedal.objects.acroforms.javafx.FxFormCreator;
import org.jpedal.objects.acroforms.javafx.FxFormPainter;

/**
 * shows a page of a file in a JavaFX window, with the components of its form fields and
 * annotations over it: fields to fill in, signatures to look at, notes to open
 */
public class FormViewCommand {

    public static void showForms(final ViewerGUI gui, final String fileName, final int page, final float scaling) {
        final PdfDecoderFX decoder = new PdfDecoderFX();
        try {
            decoder.openFile(fileName);
            decoder.setForms(new FxFormPainter(), new FxFormCreator());
            decoder.setPageScaling(scaling, page);
            decoder.decodePage(page);
        } catch (final PdfException e) {
            gui.showMessageDialog(e.getMessage());
            return;
        }
        final Stage stage = new Stage();
        stage.initOwner(gui.getFrame());
        stage.setTitle(new File(fileName).getName() + " - page " + page);
        stage.setScene(new Scene(new ScrollPane(decoder), 700, 800));
        stage.setOnHidden(e -> decoder.closeFile());
        stage.show();
    }
}
