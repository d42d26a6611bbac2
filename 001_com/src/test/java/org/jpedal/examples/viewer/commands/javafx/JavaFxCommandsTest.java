package org.jpedal.examples.viewer.commands.javafx;

import static org.jpedal.examples.viewer.ViewerSupport.onFx;
import static org.jpedal.examples.viewer.ViewerSupport.runFx;
import static org.jpedal.examples.viewer.ViewerSupport.onSwing;
import static org.jpedal.examples.viewer.ViewerSupport.runSwing;
import static org.jpedal.examples.viewer.ViewerSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerSupport;
import org.jpedal.examples.viewer.gui.ViewerActions;
import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;
import org.jpedal.examples.viewer.gui.popups.ProgressMonitor;
import org.jpedal.examples.viewer.utils.ViewerProperties;
import org.jpedal.gui.ViewerGUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JavaFxCommandsTest {

    private static ViewerGUI gui;

    @BeforeAll
    static void open() throws Exception {
        gui = ViewerSupport.open(ViewerSupport.pdf());
    }

    private static void mouse(PdfDecoder decoder, int id, int x, int y) throws Exception {
        runSwing(() -> decoder.dispatchEvent(new MouseEvent(decoder, id, System.currentTimeMillis(), 0, x, y, 1, false)));
    }

    @Test
    void p9AreaSelectedShowsAsAnImageWithSaveAndCancel() throws Exception {
        PdfDecoder decoder = gui.getDecoder();
        Rectangle page = onSwing(() -> decoder.getPageBounds().get(1));
        runSwing(() -> ((AbstractButton) gui.getButtons().getButton(ViewerActions.SELECT)).doClick());
        mouse(decoder, MouseEvent.MOUSE_PRESSED, page.x + 40, page.y + 30);
        mouse(decoder, MouseEvent.MOUSE_DRAGGED, page.x + 100, page.y + 60);
        mouse(decoder, MouseEvent.MOUSE_RELEASED, page.x + 160, page.y + 90);
        ViewerDialog[] dialog = new ViewerDialog[1];
        waitFor(() -> Window.getWindows().stream().filter(w -> w instanceof ViewerDialog && w.isShowing())
                .peek(w -> dialog[0] = (ViewerDialog) w).count() == 1);
        assertEquals(new Rectangle(40, 30, 120, 60), gui.getValues().getSelectedArea());
        VBox root = (VBox) dialog[0].getScene().getRoot();
        ImageView view = (ImageView) root.getChildren().get(0);
        assertEquals(120, view.getImage().getWidth());
        assertEquals(60, view.getImage().getHeight());
        HBox buttons = (HBox) root.getChildren().get(1);
        runFx(() -> ((Button) buttons.getChildren().get(1)).fire());
        assertFalse(dialog[0].isShowing());
        runSwing(() -> ((AbstractButton) gui.getButtons().getButton(ViewerActions.SELECT)).doClick());
    }

    @Test
    void p10WelcomeStopsWhereItListsItsHiddenResourceFolder() throws Exception {
        ViewerProperties properties = new ViewerProperties(Files.createTempFile("viewer", ".properties").toFile());
        ExecutionException stop = assertThrows(ExecutionException.class,
                () -> onFx(() -> {
                    WelcomeDialog.showWelcome(null, gui, properties);
                    return null;
                }));
        //the folder name is hidden (empty): the class's own folder is taken for a jar
        assertTrue(stop.getCause() instanceof ClassCastException);
        assertEquals("collectResources", stop.getCause().getStackTrace()[0].getMethodName());
    }

    @Test
    void p11StatusBarShowsTheProgressOfAJob() throws Exception {
        HBox status = (HBox) ((BorderPane) ((Stage) gui.getFrame()).getScene().getRoot()).getBottom();
        ProgressBar bar = (ProgressBar) status.getChildren().get(0);
        ProgressMonitor monitor = new ProgressMonitor();
        monitor.setProgress(40);
        ProgressCommand.showProgress(monitor, gui);
        waitFor(() -> bar.getProgress() == 0.4);
        monitor.setProgress(90);
        waitFor(() -> bar.getProgress() == 0.9);
        //its text is hidden (empty)
        assertEquals("", ((Label) status.getChildren().get(1)).getText());
        monitor.close();
    }
}
