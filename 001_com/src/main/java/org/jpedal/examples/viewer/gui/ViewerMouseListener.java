/*
 * Mouse listener for a panel that acts as a link. When DisplaySettings.useHandCursor is set, the
 * cursor becomes a hand on entry and returns to the default on exit. A click opens a browser at a
 * location looked up through Messages, and if opening fails, the viewer shows a second looked-up
 * message instead of letting the exception escape.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.jpedal.display.DisplaySettings;
import org.jpedal.utils.Browser;
import org.jpedal.utils.Messages;

class ViewerMouseListener extends MouseAdapter {
    final JPanel panel;
    final ViewerActions viewer;
    /**
     * Two message keys, the link target first and the failure text second, filled by the static
     * block below.
     */
    private static final String[] strings;

    static {
        // Fills slot 0 and then slot 1: each character is XORed with a key chosen by its position
        // modulo 5, and the interned result is stored.
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int caseIndex = -1;
        next:
        while (true) {
            int current = caseIndex;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int pos = 0;
            int state = len == 1 ? 0 : 1;
            while (true) {
                if (state == 0) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 65;
                                break;
                            case 1:
                                key = 87;
                                break;
                            case 2:
                                key = 88;
                                break;
                            case 3:
                                key = 77;
                                break;
                            default:
                                key = 51;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (len != 0) {
                            break;
                        }
                        at = len;
                    }
                    state = 1;
                    continue;
                }
                if (len <= pos) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0:
                            decoded[index] = value;
                            break next;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            caseIndex = 0;
                            continue next;
                    }
                }
                state = 0;
            }
        }
        strings = decoded;
    }

    ViewerMouseListener(ViewerActions viewerActions, JPanel jPanel) {
        this.viewer = viewerActions;
        this.panel = jPanel;
    }

    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
        // The flag is read on every event, so changing it takes effect at the next entry or exit.
        if (DisplaySettings.useHandCursor) {
            this.panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
        if (DisplaySettings.useHandCursor) {
            this.panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        try {
            // Any exception from the message lookup or from Browser.open is caught, so a failed
            // click never leaves this handler.
            Browser.open(Messages.getMessage(strings[0]));
        } catch (Exception e) {
            this.viewer.showMessage(Messages.getMessage(strings[1]));
        }
    }
}
