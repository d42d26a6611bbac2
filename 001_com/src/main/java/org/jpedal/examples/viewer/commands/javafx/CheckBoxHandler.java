/*
 * Saves the state of the welcome dialog's checkbox. On each action event it writes the checkbox's
 * selected flag, as the text "true" or "false", into the viewer properties under one key that is
 * fixed when the class loads.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.utils.ViewerProperties;

final class CheckBoxHandler implements EventHandler<ActionEvent> {

    final ViewerProperties properties;

    /**
     * Computed once when the class initialises, so every handler instance writes to the same
     * property key.
     */
    final private static String key = decode("");

    CheckBoxHandler(final ViewerProperties properties) {
        this.properties = properties;
    }

    //strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int xorKey;
            // The key for each character depends on its position modulo 5, so characters 5 apart
            // share a key. For example, index 7 gives 7 % 5 = 2 and is XORed with 35.
            switch (i % 5) {
                case 0:
                    xorKey = 94;
                    break;
                case 1:
                    xorKey = 103;
                    break;
                case 2:
                    xorKey = 35;
                    break;
                case 3:
                    xorKey = 21;
                    break;
                default:
                    xorKey = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(ActionEvent event) {
        // This reads the static checkbox owned by WelcomeDialog rather than the event source. The
        // value stored is what that checkbox shows after the click.
        properties.setValue(key, String.valueOf(WelcomeDialog.getCheckBox().isSelected()));
    }
}
