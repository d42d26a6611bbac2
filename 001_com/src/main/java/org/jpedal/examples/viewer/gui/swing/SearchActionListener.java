/*
 * Search button handler that starts a search when none is running and stops the current one
 * otherwise. To start, it packs the option checkboxes into the bit field searchType and splits the
 * trimmed query into searchTerms according to the mode combo. It then sets singlePageSearch and
 * calls SearchWindow.startSearch. To stop, it clears viewer.searching and resets the button text,
 * and either way focus returns to the decoder.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.utils.Messages;

class SearchActionListener implements ActionListener {

    final SearchWindow viewer;
    
    SearchActionListener(final SearchWindow viewer) {
        this.viewer=viewer;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {

        // no search running so start one
        if (!viewer.searching) {

            // searchType is rebuilt from zero so bits from an earlier search never carry over. The
            // bits are: 1 case sensitive, 2 whole words, 8 highlight, 0x10 highlight all, 0x20
            // thumbnail, 0x40 separator. For example, case sensitive plus highlight all gives
            // 1|0x10 = 17, which PageSelectionListener tests with & 0x10.
            try {

                // set type
                viewer.searchType = 0;

                if (SearchWindow.getCaseSensitiveBox(viewer).isSelected()) {
                    viewer.searchType |= 1;
                }
                if (SearchWindow.getWholeWordsBox(viewer).isSelected()) {
                    viewer.searchType |= 2;
                }

                if (SearchWindow.getHighlightBox(viewer).isSelected()) {
                    viewer.searchType = viewer.searchType | 8;
                }


                if (SearchWindow.getHighlightAllBox(viewer).isSelected()) {
                    viewer.searchType = viewer.searchType | 0x10;
                }

                if (SearchWindow.getThumbnailBox(viewer).isSelected()) {
                    viewer.searchType = viewer.searchType | 0x20;
                }

                if (SearchWindow.getSeparatorBox(viewer).isSelected()) {
                    viewer.searchType = viewer.searchType | 0x40;
                }

                final String rawSearchText = viewer.searchText.getText().trim();

                // Mode 0 keeps the whole query as one phrase; any other mode splits on single
                // spaces, so "red  fox" yields "red", "" and "fox".
                if (SearchWindow.getSearchModeCombo(viewer).getSelectedIndex() == 0) {
                    viewer.searchTerms = new String[]{rawSearchText};
                } else {
                    viewer.searchTerms = rawSearchText.split(" ");
                    for (int i = 0; i < viewer.searchTerms.length; i++) {
                        viewer.searchTerms[i] = viewer.searchTerms[i].trim();
                    }
                }

                // When the all-pages box is unchecked, ThumbnailLoader searches only the decoder's
                // current page.
                viewer.singlePageSearch =  !SearchWindow.getAllPagesBox(viewer).isSelected();

                SearchWindow.startSearch(viewer);

            } catch (final Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // Clearing this flag is how a running search is told to stop; the button label then
            // returns to its idle message.
            viewer.searching = false;

            viewer.searchButton.setText(Messages.getMessage(text));
        }
        viewer.decoder.requestFocus();
    }

    private static final String text = decode("");

    /**
     * Decodes the class constant with a five-key repeating XOR chosen by index mod 5, then interns
     * the result.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
