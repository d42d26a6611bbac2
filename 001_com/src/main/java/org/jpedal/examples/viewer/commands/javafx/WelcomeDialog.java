/*
 * Builds and shows a static, modal welcome dialog. When showWelcome is given null options, it
 * gathers a list of resource paths, either from a folder listing or by scanning the enclosing jar.
 * It then lays out a header, a web page and a button row in one shared BorderPane. All state is
 * static, so the next/back handlers and CheckBoxHandler work through the package accessors. These
 * share the resource list, the current index, the web engine and the "show again" checkbox.
 */
package org.jpedal.examples.viewer.commands.javafx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.jar.JarEntry;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;

import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;
import org.jpedal.examples.viewer.utils.ViewerProperties;
import org.jpedal.gui.ViewerGUI;

public class WelcomeDialog{

    /**
     * Filled by collectResources and read by the navigation handlers through getResources.
     */
    static final private List<String> resources = new ArrayList<>();
    private final static BorderPane root = new BorderPane();
    private static ViewerDialog dialog;
    private static WebEngine engine;
    /**
     * Current position in resources; createDialog sets it at random and the handlers move it.
     */
    private static int index;

    final static private String[] strings={decode(""),decode(""),decode(""),decode(""),
            decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),
            decode(""),decode(""),decode(""),decode("")};

    /**
     * Created at class load and shared with CheckBoxHandler, which stores its state.
     */
    private final static CheckBox checkBox = new CheckBox(strings[14]);

    //strings are stored XOR-encoded
    private static String decode(final String encoded) {
        // Each character is XORed with one of five keys, chosen by its index modulo 5.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void showWelcome(Object[] options, ViewerGUI currentGUI, final ViewerProperties properties) {

        // Any non-null options means no dialog is shown at all.
        if (options == null) {

            try {
                collectResources(strings[0]);
            } catch (IOException e1) {
                // A failure while collecting is only printed, and setup still runs with whatever
                // was gathered.
                e1.printStackTrace();
            }
            setup(properties);

        }

    }

    private static void setup(ViewerProperties properties) {


        createDialog();
        createButtons();

        String showHelp = properties.getValue(strings[7]);

        // An empty property keeps the checkbox as it is; otherwise it is selected only when the
        // value equals strings[6].
        if(!showHelp.isEmpty()) {
            checkBox.setSelected(showHelp.equals(strings[6]));
        }

        // Attached after the initial setSelected, so each later user toggle writes the property
        // back.
        checkBox.setOnAction(new CheckBoxHandler(properties));

        dialog.show();

    }

    private static void createDialog() {

        //create the dialog
        dialog = new ViewerDialog(null, Modality.APPLICATION_MODAL, root, 500, 400);
        dialog.setTitle(strings[13]);

        //create the content of the dialog

        //create top display
        HBox top = new HBox();
        Label headText = new Label(strings[12],new ImageView(new Image(strings[11])));
        top.getChildren().addAll(headText);
        top.setPadding(new Insets(10,0,20,10));
        root.setTop(top);

        VBox centreWrapper = new VBox();

        //determine which resource to get
        final Random rn = new Random();
        // resources must not be empty here, because Random.nextInt throws IllegalArgumentException
        // for a bound of zero. With 4 resources, index becomes 0 to 3.
        index = rn.nextInt(resources.size());

        //display the page
        WebView webView = new WebView();
        engine = webView.getEngine();
        // The first page is the fixed resource strings[10], not resources.get(index). getResource
        // returns null if that resource is absent.
        final URL url = WelcomeDialog.class.getResource(strings[10]);
        engine.load(url.toExternalForm());

        centreWrapper.getChildren().addAll(webView);
        centreWrapper.setAlignment(Pos.CENTER);
        centreWrapper.setPadding(new Insets(0,10,20,10));

        root.setCenter(centreWrapper);

    }

    private static void createButtons() {

        HBox buttonWrapper = new HBox();

        Button nextButton = new Button(strings[8]);
        nextButton.setOnAction(new NextButtonHandler());

        Button backButton = new Button(strings[9]);
        backButton.setOnAction(new BackButtonHandler());

        //checkbox
        checkBox.setAlignment(Pos.BOTTOM_LEFT);
        checkBox.setPadding(new Insets(0,0,10,10));

        // The filler takes all spare width, which keeps the checkbox on the left and pushes
        // back/next to the right.
        Region filler = new Region();
        HBox.setHgrow(filler, Priority.ALWAYS);

        //add them all in together
        buttonWrapper.getChildren().addAll(checkBox,filler,backButton,nextButton);
        buttonWrapper.setAlignment(Pos.BOTTOM_RIGHT);
        buttonWrapper.setPadding(new Insets(0,10,10,0));
        buttonWrapper.setSpacing(10);

        root.setBottom(buttonWrapper);

    }

    private static void collectResources(final String curDir) throws IOException {

        final URL url = WelcomeDialog.class.getResource(curDir);

        BufferedReader reader;
        String resource;

        //if not running in a jar
        if (!url.toString().startsWith(strings[3])) {

            //list the entries of the resource folder
            reader = new BufferedReader(new InputStreamReader(url.openStream()));

            // Each line of the stream is taken as an entry name. Names without a dot are treated
            // as subfolders and searched recursively; files with either accepted ending are added
            // as paths relative to curDir.
            while ((resource = reader.readLine()) != null) {

                if (resource.indexOf('.')==-1)
                    collectResources(curDir + '/' + resource);
                else if(resource.endsWith(strings[4])||resource.endsWith(strings[2]))
                    resources.add(curDir + '/' + resource);
            }

            reader.close();
        } else {
            // This branch scans every entry of the whole jar, not just curDir. It keeps files
            // whose names contain strings[5] and end with strings[1].
            final JarURLConnection conn = (JarURLConnection) url.openConnection();

            final java.util.jar.JarFile jar = conn.getJarFile();
            final Enumeration<JarEntry> e = jar.entries();

            while (e.hasMoreElements()) {
                final java.util.jar.JarEntry entry = e.nextElement();
                final String name = entry.getName();

                // Ignore directories.
                if (entry.isDirectory())
                    continue;

                if (name.contains(strings[5]) && name.endsWith(strings[1]))
                    resources.add('/' + name);
            }

        }

    }

    static CheckBox getCheckBox() {
        return checkBox;
    }

    static int getIndex() {
        return index;
    }

    static List<String> getResources() {
        return resources;
    }

    static int nextIndex() {
        // Post-increment returns the old value: with index 2 it returns 2 and leaves index at 3.
        // Nothing here bounds index against resources.size().
        return index++;
    }

    static int previousIndex() {
        // Also returns the value before the change, so a caller at 0 gets 0 while index becomes
        // -1.
        return index--;
    }

    static int setIndex(int in) {
        index = in;
        // Unlike nextIndex and previousIndex, this returns the value just stored.
        return index;
    }

    static WebEngine getEngine() {
        return engine;
    }

}
