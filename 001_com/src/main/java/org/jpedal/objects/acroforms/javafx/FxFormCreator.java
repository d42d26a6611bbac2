package org.jpedal.objects.acroforms.javafx;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.jpedal.objects.acroforms.creation.AbstractFormCreator;
import org.jpedal.objects.acroforms.creation.AcroFormCreator;
import org.jpedal.objects.raw.FormField;
import org.jpedal.objects.raw.PdfObjectReader;
import org.jpedal.objects.raw.SignatureObject;

/**
 * makes the JavaFX components of form fields and annotations: a text field, check box, choice or
 * signature button for a widget, a note for a pop-up, and for an annotation with a pop-up an area
 * that shows or hides its note when clicked. Other annotations get none: their appearance is drawn
 * with the page.
 */
public class FxFormCreator extends AbstractFormCreator implements AcroFormCreator {

    private static final int SUBTYPE = PdfObjectReader.key("Subtype"), WIDGET = PdfObjectReader.key("Widget"),
            POPUP = PdfObjectReader.key("Popup"), FIELD_TYPE = PdfObjectReader.key("FT"),
            VALUE = PdfObjectReader.key("V"), NAME = PdfObjectReader.key("Name"), REASON = PdfObjectReader.key("Reason"),
            FIELD_NAME = PdfObjectReader.key("T"), STATE = PdfObjectReader.key("AS"), OPEN = PdfObjectReader.key("Open");

    @Override
    public Object createObject(final FormField form, final PdfObjectReader pdfResourceObj, final int layers) {
        final int subtype = form.getConstant(SUBTYPE);
        if (subtype == POPUP) {
            final FormFieldPane note = new FormFieldPane(form, 0);
            note.setVisible(form.getBoolean(OPEN));
            resultCache.put(form.getReference(), note);
            return note;
        }
        if (subtype != WIDGET) {
            final PdfObjectReader popup = form.getDictionary(POPUP);
            if (popup == null) {
                return null;
            }
            final Pane area = new Pane();
            area.setOnMouseClicked(e -> {
                final Object note = resultCache.get(popup.getReference());
                if (note instanceof Region) {
                    ((Region) note).setVisible(!((Region) note).isVisible());
                }
            });
            return area;
        }
        final FormField field = form.getConstant(FIELD_TYPE) == -1 && form.getParentObject() != null
                ? form.getParentObject() : form;
        final int type = field.getConstant(FIELD_TYPE);
        if (!isSupportedType(type)) {
            return null;
        }
        final Control control;
        if (type == SIGNATURE_TYPE) {
            final PdfObjectReader value = field.getDictionary(VALUE);
            final Button button = new Button();
            button.setDisable(value == null);
            button.setOnAction(e -> showSignature(new SignatureObject(value), field.getTextStreamValue(FIELD_NAME)));
            control = button;
        } else if (type == BUTTON_TYPE) {
            final CheckBox box = new CheckBox();
            box.setSelected(form.getName(STATE) != null && !"Off".equals(form.getName(STATE)));
            control = box;
        } else if (type == CHOICE_TYPE) {
            final ComboBox<String> choice = new ComboBox<>();
            choice.setValue(field.getTextStreamValue(VALUE));
            control = choice;
        } else {
            control = new TextField(field.getTextStreamValue(VALUE));
        }
        control.setMinSize(0, 0);
        return control;
    }

    /**
     * show the details of a signature in a window of their own
     */
    private static void showSignature(final SignatureObject signature, final String fieldName) {
        final Stage stage = new Stage();
        final FormCertificatePane pane = new FormCertificatePane(stage, signature);
        pane.showValues(signature.getTextStreamValue(NAME), fieldName, signature.getTextStreamValue(REASON));
        stage.setScene(new Scene(pane));
        stage.show();
    }
}
