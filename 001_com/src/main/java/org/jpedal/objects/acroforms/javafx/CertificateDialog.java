/*
 * Builds a read-only grid of labelled certificate fields on the given stage and shows it at once,
 * empty; setValues fills the controls afterwards, so it needs a constructed dialog, and its
 * arguments must follow the order of NAMES.
 */
package org.jpedal.objects.acroforms.javafx;

import java.math.BigInteger;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * a window with the details of the X.509 certificate of a signature; it opens empty and shows
 * the details once they are set
 */
class CertificateDialog {

    private static final String[] NAMES = {"Signer", "Version", "Algorithm", "Subject", "Issuer", "Serial number",
            "Valid from", "Valid to", "Public key", "Public key bytes", "Certificate bytes", "Digest", "Second digest"};

    /**
     * Holds one control per entry of NAMES at the same index, which both the constructor and
     * setValues rely on.
     */
    private final TextInputControl[] values = new TextInputControl[NAMES.length];

    CertificateDialog(final Stage stage) {
        final GridPane grid = new GridPane();
        grid.setHgap(8);
        grid.setVgap(4);
        grid.setPadding(new Insets(10));
        for (int i = 0; i < NAMES.length; i++) {
            // The first nine entries, Signer to Public key, get one-line fields; the last four,
            // the byte dumps and digests, get text areas that wrap and stand 60 pixels tall.
            values[i] = i < 9 ? new TextField() : new TextArea();
            values[i].setEditable(false);
            values[i].setPrefWidth(400);
            if (i >= 9) {
                ((TextArea) values[i]).setWrapText(true);
                values[i].setPrefHeight(60);
            }
            grid.addRow(i, new Label(NAMES[i]), values[i]);
        }
        stage.setTitle("Certificate");
        stage.setScene(new Scene(grid));
        stage.show();
    }

    void setValues(final String signer, final int version, final String algorithm, final String subject,
                   final String issuer, final BigInteger serial, final String validFrom, final String validTo,
                   final String publicKey, final String publicKeyBytes, final String certificateBytes,
                   final String digest, final String altDigest) {
        // Lists the values in NAMES order, thirteen each, so texts[i] lands beside its label; a
        // null serial shows as the text null.
        final String[] texts = {signer, String.valueOf(version), algorithm, subject, issuer, String.valueOf(serial),
                validFrom, validTo, publicKey, publicKeyBytes, certificateBytes, digest, altDigest};
        for (int i = 0; i < texts.length; i++) {
            values[i].setText(texts[i]);
        }
    }
}
