/*
 * Opens each name in a list through the viewer context's loader as a background job, and handles
 * the names that fail to open. When the only name fails, an error dialog is shown and the loop
 * stops. When one of several fails, the user is asked whether to go on. In both cases the internal
 * frame whose title equals the last decoder's file name is closed before the answer is acted on.
 * The context's loader, gui and lastDecoder are read on every failure, so they must be set before
 * execute runs.
 */
package org.jpedal.examples.viewer.gui;

import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import org.jpedal.utils.BackgroundWorker;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

class FrameCloseTask extends BackgroundWorker {
    /**
     * Shared viewer state: loader opens each name, gui shows the dialogs and the desktop pane, and
     * lastDecoder supplies the file name used both as dialog title and to match the frame.
     */
    final ViewerContext owner;
    /**
     * Raw list read as strings in execute; a non-String element fails with ClassCastException when
     * the loop reaches it.
     */
    final List names;
    /**
     * Message keys and a log prefix indexed by execute, filled once by the static block below when
     * the class loads.
     */
    private static final String[] strings;

    static {
        // Fills one slot per outer pass: each character is XORed with a key picked by its position
        // modulo 5, the result is interned and stored, and the case label names the next slot,
        // ending after slot 3.
        String[] decoded = new String[4];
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
                                key = 112;
                                break;
                            case 1:
                                key = 53;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 123;
                                break;
                            default:
                                key = 100;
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
                            index = 2;
                            encoded = "";
                            caseIndex = 1;
                            continue next;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            caseIndex = 2;
                            continue next;
                        case 2:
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

    FrameCloseTask(ViewerContext viewerContext, List list) {
        this.owner = viewerContext;
        this.names = list;
    }

    @Override
    public Object execute() {
        // Names are opened in list order; a name that opens without an exception needs no further
        // handling.
        for (String name : (List<String>) this.names) {
            try {
                this.owner.loader.open(name);
            } catch (Exception e) {
                int choice;
                // With a single name there is nothing left to continue with, so only an error is
                // shown and the choice is forced to NO, which ends the loop below.
                if (this.names.size() == 1) {
                    this.owner.gui.showMessageDialog(Messages.getMessage(strings[1]), this.owner.lastDecoder.getFileName(), JOptionPane.ERROR_MESSAGE);
                    choice = JOptionPane.NO_OPTION;
                } else {
                    // With several names the user answers yes to skip this one and keep going, or
                    // no to stop.
                    choice = this.owner.gui.showConfirmDialog(Messages.getMessage(strings[3]) + strings[0], this.owner.lastDecoder.getFileName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                }
                // The cast assumes the display pane is a JDesktopPane; any other pane type throws
                // ClassCastException, which escapes execute.
                JInternalFrame[] frames = ((JDesktopPane) this.owner.gui.getDisplayPane()).getAllFrames();
                for (JInternalFrame frame : frames) {
                    // Only the first frame whose title equals the file name is closed, because of
                    // the break below.
                    if (!frame.getTitle().equals(this.owner.lastDecoder.getFileName())) {
                        continue;
                    }
                    try {
                        frame.setClosed(true);
                    } catch (PropertyVetoException e2) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.log(strings[2] + e);
                        }
                    }
                    break;
                }
                // NO stops the whole task, so later names in the list are never opened.
                if (choice == JOptionPane.NO_OPTION) {
                    return null;
                }
            }
        }
        // The task produces no value; null is returned both on completion and on an early stop.
        return null;
    }
}
