/*
 * A JavaFX pane that shows a signature's issuer, name, signing date and value in read-only fields,
 * with buttons to show its certificate and to close. The constructor keeps the stage and signature
 * object and builds every control, so showValues works only after construction. When the signature
 * holds certificate bytes under key 322257476, readCertificate parses them as a certificate and
 * fills a CertificateDialog with its fields, hex dumps and two digests of the raw bytes. Other
 * classes in the package reach readCertificate and the stage only through the two static helpers
 * at the end.
 */
package org.jpedal.objects.acroforms.javafx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.jpedal.utils.DebugLog;

public class FormCertificatePane extends Pane {

    /**
     * Kept only so getStage can hand it to package classes; readCertificate opens its own separate
     * Stage.
     */
    private final Stage stage;
    private final org.jpedal.objects.raw.SignatureObject form;

    /**
     * Created in buildLayout and filled by showValues.
     */
    private TextField issuerField, nameField, dateField, valueField;

    /**
     * Label, button, format and algorithm strings, indexed by position and built once when the
     * class loads.
     */
    private static final String[] texts;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        texts = new String[encoded.length];
        // Each character of every entry is XORed with a key that repeats every five positions, and
        // the result is interned.
        for (int n = 0; n < encoded.length; n++) {
            char[] data = encoded[n].toCharArray();
            int len = data.length;
            int i = -1;
            while (len > ++i) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 38;
                        break;
                    default:
                        key = 28;
                        break;
                }
                data[i] ^= key;
            }
            texts[n] = new String(data).intern();
        }
    }

    /**
     * issuer and id are shown as given, while the date is read from the signature itself rather
     * than passed in.
     */
    public void showValues(String issuer, String id, String value) {

        issuerField.setText(issuer);
        nameField.setText(id);

        String date = form.getTextStreamValue(29);

        // A missing date becomes an empty builder, and delete clamps its end, so strings shorter
        // than two characters end up empty instead of throwing.
        StringBuilder sDate = new StringBuilder(date == null ? "" : date);

        //a date may stop after any of its fields
        sDate.delete(0, 2);
        // Each separator is inserted only if digits follow it, so "xxYYYYMMDDHHmmSS" becomes
        // "YYYY/MM/DD HH:mm:SS" and a shorter string keeps only the separators it reaches; a space
        // is added after the seconds only when more characters follow.
        if (sDate.length() > 4) sDate.insert(4, '/');
        if (sDate.length() > 7) sDate.insert(7, '/');
        if (sDate.length() > 10) sDate.insert(10, ' ');
        if (sDate.length() > 13) sDate.insert(13, ':');
        if (sDate.length() > 16) sDate.insert(16, ':');
        if (sDate.length() > 19) sDate.insert(19, ' ');

        dateField.setText(sDate.toString());
        valueField.setText(value);
    }

    public FormCertificatePane(Stage stage, org.jpedal.objects.raw.SignatureObject form) {

        this.stage = stage;
        this.form = form;

        buildLayout();
    }

    /**
     * Creates the controls, sets their captions from texts and wires the two buttons to handler
     * objects holding this pane.
     */
    private void buildLayout() {

        Label lblName = new Label();
        Label lblIssuer = new Label();
        Label lblDate = new Label();
        Label lblValue = new Label();
        Button show = new Button();
        Button close = new Button();
        valueField = new TextField();
        issuerField = new TextField();
        nameField = new TextField();
        dateField = new TextField();

        lblName.setText(texts[2]);
        lblIssuer.setText(texts[3]);
        lblDate.setText(texts[5]);
        lblValue.setText(texts[4]);

        close.setText(texts[1]);
        show.setText(texts[0]);

        valueField.setEditable(false);
        nameField.setEditable(false);
        dateField.setEditable(false);
        issuerField.setEditable(false);
        nameField.setPrefWidth(400);

        // Without certificate bytes the show button stays disabled, so readCertificate is reached
        // only when the array exists.
        Object certificate = form.getByteArray(322257476);
        if (certificate == null) {
            show.setDisable(true);
        } else {
            show.setOnAction(new ShowCertificateHandler(this));
        }

        close.setOnAction(new CloseHandler(this));

        VBox labels = new VBox(20);
        labels.getChildren().addAll(lblIssuer, lblDate, lblValue, lblName);

        VBox textFields = new VBox(8);
        textFields.getChildren().addAll(issuerField, nameField, dateField, valueField);
        textFields.setPadding(new Insets(3, 0, 3, 0));

        // lblName and valueField were already added to the VBoxes above; JavaFX takes a node out
        // of its old parent when it is added to another, so they appear only in this row.
        HBox one = new HBox();
        one.getChildren().addAll(lblName, valueField);

        valueField.setAlignment(Pos.BOTTOM_CENTER);
        one.setAlignment(Pos.BOTTOM_CENTER);

        one.setPadding(new Insets(0, 0, 3, 0));

        // Both buttons share one cell, show pinned top right and close bottom right.
        StackPane buttons = new StackPane();
        buttons.getChildren().addAll(show, close);

        StackPane.setAlignment(close, Pos.BOTTOM_RIGHT);
        StackPane.setAlignment(show, Pos.TOP_RIGHT);

        HBox hbox = new HBox(3.0);
        hbox.getChildren().addAll(labels, textFields, one, buttons);

        getChildren().add(hbox);
    }

    /**
     * Any failure, from an unreadable encoding to an unknown algorithm, is caught below, so the
     * dialog is then left without values and the error is logged only when DebugLog is enabled.
     */
    private void readCertificate() {

        Stage stage = new Stage();

        CertificateDialog ui = new CertificateDialog(stage);

        try

        {

            byte[] buf = form.getByteArray(322257476);

            InputStream in = new ByteArrayInputStream(buf);

            // The certificate type name comes from texts[10]; the cast below holds only if that
            // factory yields X509Certificate objects.
            CertificateFactory certFactory = CertificateFactory.getInstance(texts[10]);

            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(in);

            in.close();
            // Both validity dates are formatted with the same pattern from texts[9].
            DateFormat sdf = new SimpleDateFormat(texts[9]);

            Date notBefore = cert.getNotBefore();
            Date notAfter = cert.getNotAfter();

            String publicKey = toHex(cert.getPublicKey().getEncoded());
            String contents = toHex(cert.getEncoded());

            // Both digests are taken over the raw stored bytes, not over the re-encoded
            // certificate.
            String digestHex = toHex(digest(buf, texts[11]));
            String altDigestHex = toHex(digest(buf, texts[8]));
            // The key's toString can span several lines, so only its first line is passed to the
            // dialog.
            String fullKey = cert.getPublicKey().toString();
            int pos = fullKey.indexOf('\n');
            if (pos != -1) {
                fullKey = fullKey.substring(0, pos);
            }

            ui.setValues(form.getTextStreamValue(506543413), cert.getVersion(),
                    cert.getSigAlgName(), cert.getSubjectX500Principal().toString(),
                    cert.getIssuerX500Principal().toString(),
                    cert.getSerialNumber(), sdf.format(notBefore),
                    sdf.format(notAfter),

                    fullKey,
                    publicKey, contents, digestHex, altDigestHex

            );
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.println(texts[7] + e.getMessage());
            }
        }
    }

    /**
     * Hashes the whole buffer in one update; an unknown algorithm name throws
     * NoSuchAlgorithmException to the caller.
     */
    private static byte[] digest(byte[] buf, String algorithm)
            throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance(algorithm);

        md.update(buf);

        return md.digest();
    }

    /**
     * Returns uppercase two-digit hex pairs, each followed by a space, so the result ends with a
     * space and is empty for an empty array.
     */
    private static String toHex(byte[] bytes) {

        StringBuilder hex = new StringBuilder();

        for (byte val : bytes) {
            // toHexString works on the int value, so a negative byte is sign-extended: -85 gives
            // ffffffab, and dropping the first six characters leaves ab; a small value such as 10
            // gives a, padded here to 0a.
            String t = Integer.toHexString(val);

            if (t.startsWith(texts[6])) {
                t = t.substring(6, t.length());
            } else if (t.length() == 1) {
                t = '0' + t;
            }

            hex.append(t.toUpperCase()).append(' ');
        }

        return hex.toString();
    }

    /**
     * Gives package classes a way to start certificate reading without making readCertificate
     * public.
     */
    static void readCertificateOf(FormCertificatePane ui) {
        ui.readCertificate();
    }

    static Stage getStage(FormCertificatePane ui) {
        return ui.stage;
    }
}
