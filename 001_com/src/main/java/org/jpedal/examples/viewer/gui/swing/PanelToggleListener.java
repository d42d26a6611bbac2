/*
 * Mouse handler that toggles the search options panel on click and rewrites the panel label on
 * hover. label holds the text currently embedded in the label, and optionsShown records the
 * panel's state, flipped after each click. Entering and leaving rebuild the label text from fixed
 * pieces in strings around label. They switch to the hand cursor only when
 * DisplaySettings.useHandCursor is set.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.jpedal.display.DisplaySettings;
import org.jpedal.utils.Messages;

class PanelToggleListener implements MouseListener {


    String label;
    boolean optionsShown;
    final SearchWindow viewer;

    PanelToggleListener(final SearchWindow viewer) {
        this.viewer=viewer;
        // Starts from a fixed entry of strings rather than a message lookup; clicks later replace
        // it with text from Messages.
        label = strings[7];
    }

    @Override
    public void mouseEntered(final MouseEvent e) {

        if(DisplaySettings.useHandCursor)
            viewer.mainPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));

        viewer.panelLabel.setText(strings[8]+label+'>'+label+strings[9]);
    }
    
    @Override
    public void mouseExited(final MouseEvent e) {

        if(DisplaySettings.useHandCursor)
            viewer.mainPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        viewer.panelLabel.setText(strings[6]+label);
    }
    
    @Override
    public void mouseClicked(final MouseEvent e) {

       // Hides the options panel when it is shown and shows it otherwise; each branch looks up a
       // different message key for label and wraps it in its own pair of pieces.
       if(optionsShown){
           label = Messages.getMessage(strings[0]);
           viewer.panelLabel.setText(strings[1]+label+'>'+label+strings[5]);
           SearchWindow.getOptionsPanel(viewer).setVisible(false);
       }else{
           label = Messages.getMessage(strings[4]);
           viewer.panelLabel.setText(strings[3]+label+'>'+label+strings[2]);
           SearchWindow.getOptionsPanel(viewer).setVisible(true);
       }
        // Flipped only after the panel change, so the branch above acts on the state from before
        // this click.
        optionsShown = !optionsShown;
    }
    
    @Override
    public void mousePressed(final MouseEvent e) {
    }
    
    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    private static final String[] strings = {decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Uses the same five-key repeating XOR as the other listeners, but with its own keys; all ten
     * entries of strings pass through it when the class loads.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
