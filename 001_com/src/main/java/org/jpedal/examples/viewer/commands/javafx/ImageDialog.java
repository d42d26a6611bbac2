/*
 * Shows an image in a fixed-size modal dialog with save and cancel buttons. It first calls the
 * inherited loadImage to fill the shared image field, then wraps that image in a JavaFX view. It
 * sizes the dialog from the image and wires each button to a handler that receives the dialog. If
 * loading leaves no image, the dialog is built but never shown.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

import org.jpedal.PdfDecoderInt;
import org.jpedal.examples.viewer.commands.generic.ImageCommand;
import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;
import org.jpedal.gui.ViewerGUI;
import org.jpedal.objects.CommonValues;

public class ImageDialog extends ImageCommand {

    /**
     * Preferred width, in pixels, given to both the save and cancel buttons.
     */
    protected static final int BUTTON_WIDTH = 55;

       /**
        * Button labels: index 1 labels the save button and index 0 labels the cancel button.
        */
       final private static String[] strings = {decode(""),decode("")};

    //strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // Each character's key is picked by its position modulo 5, so the key pattern repeats
            // every five characters.
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void showImageDialog(final CommonValues values, ViewerGUI gui, PdfDecoderInt decoder){
        // This must run first because getImage below reads the field it fills.
        loadImage(values, gui, decoder);

        final VBox root = new VBox();
        final ViewerDialog dialog = new ViewerDialog(gui.getFrame(), Modality.APPLICATION_MODAL, root);
        dialog.setResizable(false);

        // A null image leaves the dialog unshown and the method returns silently.
        if(getImage()!=null){

            final javafx.scene.image.ImageView imageView = new javafx.scene.image.ImageView();
            // Converts the AWT image to a JavaFX image; passing null asks SwingFXUtils to allocate
            // a new one.
            imageView.setImage(SwingFXUtils.toFXImage(getImage(),null));
            dialog.setWidth(imageView.getImage().getWidth());
            // The extra 50 pixels leave room for the button row under the image. For example, a
            // 400x300 image gives a 400x350 dialog.
            dialog.setHeight(imageView.getImage().getHeight()+50);
            root.getChildren().add(imageView);

            //create buttons
            final HBox buttonWrapper = new HBox();
            final Button save = new Button(strings[1]);
            final Button cancel = new Button(strings[0]);

            buttonWrapper.getChildren().addAll(save,cancel);
            buttonWrapper.setAlignment(Pos.BOTTOM_RIGHT);
            root.getChildren().add(buttonWrapper);

            save.setPrefWidth(BUTTON_WIDTH);
            // Both handlers get the dialog so they can act on it; the dialog is not resizable, so
            // the layout stays as sized here.
            save.setOnAction(new SaveHandler(dialog));

            cancel.setPrefWidth(BUTTON_WIDTH);
            cancel.setOnAction(new CancelHandler(dialog));

            //show the dialog
            dialog.show();

        }
    }

    static BufferedImage getImage() {
        return image;
    }

    static BufferedImage getThumbnail() {
        return image;
    }

}
