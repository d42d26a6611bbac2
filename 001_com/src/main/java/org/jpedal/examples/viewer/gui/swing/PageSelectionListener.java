/*
 * Responds to selection changes in the search result list by moving the viewer to the chosen
 * result's page and drawing its highlights. Each list index maps through itemToPage to a page
 * number, and through itemToHighlight to either one int[] area or an int[][] of areas. When the
 * page differs, the page is decoded at the current scale. The handler then polls until decoding
 * ends before it adds highlights, and it finally updates the navigation buttons from the current
 * page. Every result is highlighted when bit 0x10 of searchType is set; otherwise only the
 * selected one is.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.util.Arrays;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jpedal.examples.viewer.DecodeStatus;
import org.jpedal.examples.viewer.commands.ScrollToArea;
import org.jpedal.utils.Messages;
import org.jpedal.utils.repositories.generic.GenericColorHighlight;

class PageSelectionListener implements ListSelectionListener {
    final SearchWindow viewer;

    PageSelectionListener(final SearchWindow viewer) {
        this.viewer=viewer;
    }

    @Override
    public void valueChanged(final ListSelectionEvent e) {
        /**
         * ignore adjustments!!!!
         */
        if (!e.getValueIsAdjusting()) {

            // While another decode is running, the page switch and highlighting are skipped
            // entirely, but the button states below are still refreshed.
            if (!DecodeStatus.isDecoding()) {

                //preserve scaling
                final float scale = viewer.gui.getScaling();

                // A value of -1 means nothing is selected, so only the highlight clear and the
                // button update run.
                final int selectedItem = viewer.resultList.getSelectedIndex();

                viewer.decoder.getHighlighter().clear();

                if (selectedItem != -1) {

                    // Items without a page entry are ignored; the value is cast to Integer, so the
                    // map must hold page numbers as Integer.
                    final Object page=viewer.itemToPage.get(selectedItem);
                    if(page!=null){
                        // Decodes only when the page actually changes, so reselecting a result on
                        // the visible page just redraws its highlights.
                        if (viewer.values.getCurrentPage() != (Integer) page) {

                            viewer.values.setCurrentPage((Integer) page);
                            viewer.gui.setMessage(Messages.getMessage(text) + ' ' + viewer.values.getCurrentPage());

                            // Decodes with the scale captured before the switch so the new page
                            // keeps the same zoom.
                            viewer.decoder.decodePage(scale, viewer.values.getCurrentPage());//go to page

                            viewer.gui.updatePageControls();

                            viewer.decoder.invalidate();//force display of new page
                        }

                        // Polls every 500 ms until decoding finishes, so highlights land on a
                        // fully decoded page; an interrupt is printed and the wait goes on.
                        while (DecodeStatus.isDecoding()) {

                            try {
                                Thread.sleep(500);
                            } catch (final InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        /**
                         * highlight either all results or just the selected one
                         */
                        if ((viewer.searchType & 0x10) == 16) {

                            // Walks every list item in order and collects areas until the page
                            // number changes, then hands that batch to the highlighter for the
                            // page it belongs to. oldPage starts at -1, so the first flush passes
                            // an empty batch. For example, items on pages 2, 2, 3 give one call
                            // for page 2 inside the loop and one for page 3 after it.
                            int oldPage=-1;

                            GenericColorHighlight currentHighlight = new GenericColorHighlight();
                            for (int ii = 0; ii != viewer.resultList.getModel().getSize(); ii++) {
                                final Object currentPage=viewer.itemToPage.get(ii);
                                if(currentPage!=null){
                                    final int newPage=(Integer) currentPage;

                                    if(newPage!=oldPage){

                                        currentHighlight.trim();

                                        final int[][] highlightArea=currentHighlight.get();

                                        for (int jj = 0; jj != highlightArea.length; jj++) {
                                            System.out.println(Arrays.toString(highlightArea[jj]));
                                        }

                                        viewer.decoder.getHighlighter().addHighlights(highlightArea, true, oldPage);

                                        oldPage = newPage;

                                        /**
                                         * start collecting areas for the next page
                                         */
                                        currentHighlight = new GenericColorHighlight();
                                    }

                                    // A result holds either a single area or several; both shapes
                                    // are added to the current batch one area at a time.
                                    final Object highlight=viewer.itemToHighlight.get(ii);
                                    if(highlight instanceof int[]){
                                        final int[] r=(int[]) highlight;
                                        currentHighlight.add(r);
                                    }

                                    if(highlight instanceof int[][]){
                                        final int[][] rect=(int[][]) highlight;
                                        for(int jj=0;jj!=rect.length;jj++){
                                            currentHighlight.add(rect[jj]);
                                        }
                                    }
                                }
                            }

                            // Flushes the last batch, which the loop never sends because it only
                            // flushes when the page changes.
                            currentHighlight.trim();

                            final int[][] highlightArea = currentHighlight.get();
                            viewer.decoder.getHighlighter().addHighlights(highlightArea, true, oldPage);


                        } else {

                            // Looked up again by the selected index; the earlier null check
                            // guarantees a value here.
                            final int newPage = (Integer) viewer.itemToPage.get(selectedItem);

                            final GenericColorHighlight currentHighlights = new GenericColorHighlight();

                            /**
                             * collect the areas of the selected result
                             */
                            int[] r = null;
                            // r records the area to scroll to: the only area, or the first of
                            // several. If the entry is neither shape, r stays null, no scroll
                            // happens and an empty batch is still added.
                            final Object highlight = viewer.itemToHighlight.get(selectedItem);
                            if (highlight instanceof int[]) {
                                final int[] rect = (int[]) highlight;
                                currentHighlights.add(rect);
                                r = rect;
                            }
                            if (highlight instanceof int[][]) {
                                final int[][] rect = (int[][]) highlight;
                                r = rect[0];
                                for (int ii = 0; ii != rect.length; ii++) {
                                    currentHighlights.add(rect[ii]);
                                }
                            }

                            if (r != null) {
                                ScrollToArea.scroll(r, newPage, viewer.decoder);
                            }

                            currentHighlights.trim();

                            final int[][] highlightArea = currentHighlights.get();
                            viewer.decoder.getHighlighter().addHighlights(highlightArea, true, newPage);

                        }

                        /**
                         * reset scroll position
                         */
                        viewer.decoder.setScrollPosition(0);

                        /**
                         * force display
                         */
                        viewer.decoder.getDisplay().refresh();
                    }
                }
            }

            /**
             * enable disable next and previous page buttons
             */
            if (viewer.values.getCurrentPage() == 1)
                viewer.gui.getButtons().setNavigationEnabled(false);
            else
                viewer.gui.getButtons().setNavigationEnabled(true);

            // Compares against the decoder's page count; on a one-page document both this check
            // and the one above disable their buttons.
            if (viewer.values.getCurrentPage() == viewer.decoder.getPageCount())
                viewer.gui.getButtons().setViewEnabled(false);
            else
                viewer.gui.getButtons().setViewEnabled(true);


        } else {
		           // While the user is still dragging the selection, only the list is repainted
		           // and no page change happens.
		           viewer.resultList.repaint();
        }
    }

    /**
     * Message key for the status text that goes before the page number, decoded once when the
     * class loads.
     */
    private static final String text = decode("");

    /**
     * Each char is XORed with one of five fixed keys picked by its index mod 5 (indices 0 and 3
     * use 119, 1 uses 69, 2 uses 11, 4 uses 117), and the result is interned. Because XOR undoes
     * itself, applying decode twice returns the input.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
