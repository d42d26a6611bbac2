package org.jpedal.objects.acroforms.javafx;

import static org.jpedal.examples.viewer.ViewerSupport.onFx;
import static org.jpedal.examples.viewer.ViewerSupport.runFx;
import static org.jpedal.examples.viewer.ViewerSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.jpedal.PdfDecoderFX;
import org.jpedal.examples.viewer.ViewerSupport;
import org.jpedal.examples.viewer.commands.javafx.FormViewCommand;
import org.jpedal.gui.ViewerGUI;
import org.jpedal.objects.raw.FormField;
import org.jpedal.objects.raw.PdfObjectReader;
import org.jpedal.objects.raw.SignatureObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FormPanesTest {

    private static ViewerGUI gui;

    private static File file;

    @BeforeAll
    static void open() throws Exception {
        file = ViewerSupport.pdf();
        gui = ViewerSupport.open(file);
    }

    private static Stage window(String title) throws Exception {
        Stage[] found = new Stage[1];
        waitFor(() -> Window.getWindows().stream().filter(w -> w instanceof Stage && w.isShowing()
                && title.equals(((Stage) w).getTitle())).peek(w -> found[0] = (Stage) w).count() > 0);
        return found[0];
    }

    /** the form components of page 1 of the test file */
    private static List<Node> forms() throws Exception {
        runFx(() -> FormViewCommand.showForms(gui, file.getPath(), 1, 1));
        Stage stage = window(file.getName() + " - page 1");
        PdfDecoderFX decoder = (PdfDecoderFX) ((ScrollPane) stage.getScene().getRoot()).getContent();
        return new ArrayList<>(((Pane) decoder.getChildren().get(1)).getChildrenUnmodifiable());
    }

    /** @return x, y, width and height of node on the page shown, in pixels from its top left corner */
    private static List<Long> placed(Node node) throws Exception {
        return onFx(() -> {
            Node page = node;
            while (!(page instanceof PdfDecoderFX)) {
                page = page.getParent();
            }
            Bounds b = page.sceneToLocal(node.localToScene(node.getLayoutBounds()));
            return List.of(Math.round(b.getMinX()), Math.round(b.getMinY()), Math.round(b.getWidth()), Math.round(b.getHeight()));
        });
    }

    private static <T> T find(List<Node> nodes, Class<T> type) {
        return nodes.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    @Test
    void p13FormComponentsStandOverTheirFields() throws Exception {
        List<Node> forms = forms();
        TextField name = find(forms, TextField.class);
        assertEquals("Alice", name.getText());
        assertEquals("name", name.getId());
        assertEquals(List.of(50L, 180L, 200L, 20L), placed(name));
        assertEquals(List.of(50L, 260L, 150L, 40L), placed(find(forms, Button.class)));
    }

    @Test
    void p14SignaturePaneShowsItsValuesAndStopsAtTheCertificate() throws Exception {
        Button sign = find(forms(), Button.class);
        runFx(() -> sign.fire());
        FormCertificatePane pane = (FormCertificatePane) Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene().getRoot() instanceof FormCertificatePane)
                .findFirst().orElseThrow().getScene().getRoot();
        List<String> texts = new ArrayList<>();
        pane.lookupAll(".text-field").forEach(field -> texts.add(((TextField) field).getText()));
        assertTrue(texts.containsAll(List.of("Alice Signer", "sig", "2024/01/15 10:30:00 +01'00'", "Approval")), texts.toString());

        //the certificate's type is hidden (empty): CertificateFactory refuses it, the dialog stays empty
        runFx(() -> ((Button) pane.lookupAll(".button").iterator().next()).fire());
        for (Node field : window("Certificate").getScene().getRoot().lookupAll(".text-input")) {
            assertEquals("", ((TextInputControl) field).getText());
        }
    }

    @Test
    void p15NoteOpensFromItsAnnotationAndMovesByItsTitle() throws Exception {
        List<Node> forms = forms();
        FormFieldPane note = find(forms, FormFieldPane.class);
        assertFalse(note.isVisible());
        Pane area = forms.stream().filter(n -> n.getClass() == Pane.class).map(Pane.class::cast).findFirst().orElseThrow();
        //PDFBox fits the note's area to the icon it draws: 18 wide
        assertEquals(List.of(300L, 80L, 18L, 20L), placed(area));
        runFx(() -> Event.fireEvent(area, mouse(MouseEvent.MOUSE_CLICKED, 0, 0, 1)));
        assertTrue(note.isVisible());
        assertEquals(List.of(200L, 150L, 180L, 100L), placed(note));

        VBox content = FormFieldPane.getContainer(note);
        assertEquals("Bob", ((Label) content.getChildren().get(1)).getText());
        assertEquals("16/01/2024 09:15:00", ((Label) content.getChildren().get(2)).getText());
        assertEquals("Please check the totals", ((TextArea) content.getChildren().get(3)).getText());

        Rectangle title = (Rectangle) content.getChildren().get(0);
        runFx(() -> {
            Event.fireEvent(title, mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 1));
            Event.fireEvent(title, mouse(MouseEvent.MOUSE_DRAGGED, 130, 120, 1));
        });
        assertEquals(List.of(230L, 170L, 180L, 100L), placed(note));
        runFx(() -> Event.fireEvent(title, mouse(MouseEvent.MOUSE_CLICKED, 130, 120, 2)));
        assertFalse(note.isVisible());
    }

    @Test
    void signatureDateMayBeMissingOrStopAfterTheDay() throws Exception {
        for (String date : new String[]{null, "D:20240115"}) {
            COSDictionary value = new COSDictionary();
            value.setString(COSName.M, date);
            FormCertificatePane pane = onFx(() -> new FormCertificatePane(null, new SignatureObject(new PdfObjectReader(value))));
            runFx(() -> pane.showValues("Alice Signer", "sig", "Approval"));
            List<String> texts = new ArrayList<>();
            pane.lookupAll(".text-field").forEach(field -> texts.add(((TextField) field).getText()));
            assertEquals(List.of("Alice Signer", "sig", date == null ? "" : "2024/01/15", "Approval"), texts);
        }
    }

    /** a note's colour may be one gray value or none at all; its annotation's date may stop after the day */
    @Test
    void noteTakesGrayOrEmptyColourAndShortDate() throws Exception {
        assertEquals(noteStyle(0.5f, 0.5f, 0.5f), noteStyle(0.5f));
        assertEquals(noteStyle((float[]) null), noteStyle());

        COSDictionary parent = new COSDictionary();
        parent.setString(COSName.M, "D:20240116");
        COSDictionary popup = new COSDictionary();
        popup.setItem(COSName.PARENT, parent);
        FormFieldPane note = onFx(() -> new FormFieldPane(new FormField(popup), 0));
        assertEquals("16/01/2024 00:00:00", ((Label) FormFieldPane.getContainer(note).getChildren().get(2)).getText());
    }

    private static String noteStyle(float... colour) throws Exception {
        COSDictionary popup = new COSDictionary();
        if (colour != null) {
            COSArray array = new COSArray();
            array.setFloatArray(colour);
            popup.setItem(COSName.C, array);
        }
        return onFx(() -> FormFieldPane.getContainer(new FormFieldPane(new FormField(popup), 0)).getStyle());
    }

    private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double x, double y, int clicks) {
        return new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, clicks, false, false, false, false, true, false,
                false, false, false, false, null);
    }
}
