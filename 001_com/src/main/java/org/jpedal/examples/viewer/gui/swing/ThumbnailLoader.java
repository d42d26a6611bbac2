/*
 * Runnable that searches the chosen pages, fills a list model with results, installs it in the
 * result list and selects the first entry. It first reads and clears the interrupted flag. It then
 * picks a page range (all pages, the decoder's current page, or a wrap-around from the current
 * page) and, through SearchWindow, searches either each stored area of a page or the whole page.
 * Status text is updated during and after the loop unless the search was interrupted. The forward
 * and back buttons are re-enabled both on success and after an exception.
 */
package org.jpedal.examples.viewer.gui.swing;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.jpedal.examples.viewer.gui.ViewerActions;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

class ThumbnailLoader implements Runnable {

    final SearchWindow viewer;
    
    ThumbnailLoader(final SearchWindow viewer) {
        this.viewer=viewer;
    }


    @Override
    public void run() {

        // The flag is captured and then reset so later runs start clean; while it is true, status
        // messages and button re-enabling are skipped.
        final boolean wasInterrupted = SearchWindow.isInterrupted(viewer);

        SearchWindow.setInterrupted(viewer,false);

        DefaultListModel listModel;
        final int searchType = SearchWindow.getSearchSetting(viewer);
        try {

            //reuse the existing results or start a new list
            if(viewer.reuseResults)
                listModel = viewer.resultsModel;
            else {
                listModel = new DefaultListModel();
            }
            // end is exclusive, so the range is pages 1 to pageCount, or just the decoder's
            // current page when singlePageSearch is set.
            int start=1,end=viewer.decoder.getPageCount()+1;
            boolean searchRunning = true;

            if(viewer.singlePageSearch){
                start = viewer.decoder.getPageNumber();
                end = start + 1;
            }

            int currentPage = viewer.values.getCurrentPage();
            for (int i = start; i != end; i++) {

                //stop once a result has been found
                if (viewer.searchFromCurrentPage && viewer.resultList.getResultCount() >= 1)
                    break;

                // With searchFromCurrentPage, the index is offset and wrapped. For example, on
                // page 5 of 10, i=1 gives page 5 and i=7 gives 11-10 = 1; the check above stops
                // the loop once one result exists.
                int page=i;
                if(viewer.searchFromCurrentPage){
                    //start at the current page and wrap round to the start
                    page = i+currentPage-1;
                    if(page > viewer.values.getPageCount()){
                        page = page-viewer.values.getPageCount();
                    }
                }

                if (SearchWindow.getSearchAreas(viewer)!=null) {

                    final int[][] rectsOnPage=SearchWindow.getSearchAreas(viewer).get(page);

                    //search each area on the page
                    if (rectsOnPage!=null) {

                        // Areas are stored as x, y, width, height and passed as corners, so
                        // {10,20,100,50} searches from (10,20) to (110,70). Areas are visited from
                        // last to first, so searchRunning keeps the result for index 0.
                        for (int rectangle = rectsOnPage.length - 1; rectangle > -1; rectangle--) {

                            final int[] thisRectangle=rectsOnPage[rectangle];

                            searchRunning = SearchWindow.searchArea(viewer, page, thisRectangle[0], thisRectangle[1], thisRectangle[0] + thisRectangle[2], thisRectangle[1] + thisRectangle[3], searchType, listModel);

                        }
                    }
                } else {

                    searchRunning = SearchWindow.searchPage(viewer, page, searchType, listModel);

                }


                // A false return ends the page loop early and later stops the first result from
                // being selected.
                if(!searchRunning){
                    break;
                }

                // Reports progress once any result exists; otherwise it reports only on every 16th
                // page.
                if (!wasInterrupted &&
                        (listModel.getSize() > 0||page % 16 == 0)) {

                    final String msg = Messages.getMessage(strings[0])+ ' '+ SearchWindow.getResultCount(viewer)+ ' '+  Messages.getMessage(strings[5]) + page;

                    viewer.statusLabel.setText(msg);
                }
            }

            if(!wasInterrupted){
                final String msg = Messages.getMessage(strings[4])+ ' '+ SearchWindow.getResultCount(viewer)+  strings[2]+ Messages.getMessage(strings[3]);

                viewer.statusLabel.setText(msg);
            }

            if (!viewer.searchFromCurrentPage) {

                // wait until all entries are in the list
                while (listModel.size() != SearchWindow.getResultCount(viewer)) {
                    // Polls every 200 ms until the model size equals SearchWindow's result count;
                    // this is skipped in current-page mode.
                    Thread.sleep(200);
                }
            }

            viewer.resultsModel = listModel;
            // The model is set on the Swing event thread, and this thread waits for it, so the
            // selection below applies to the new model.
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    viewer.resultList.setModel(listModel);
                }
            });

            if (searchRunning) {
                //select the first result
                viewer.gui.setResults(viewer.resultList);
                viewer.resultList.setSelectedIndex(0);
            }



            viewer.decoder.repaint();

            if(!wasInterrupted){
                viewer.gui.getButtons().getButton(ViewerActions.FORWARD).setEnabled(true);
                viewer.gui.getButtons().getButton(ViewerActions.BACK).setEnabled(true);
            }


        } catch (final Exception ex) {
            // A failure is logged only when debug logging is on, and then the buttons are restored
            // just as on success.
            if(DebugLog.isEnabled()){
                DebugLog.log(strings[1]+ ex);
            }

            if(!wasInterrupted){
                viewer.gui.getButtons().getButton(ViewerActions.FORWARD).setEnabled(true);
                viewer.gui.getButtons().getButton(ViewerActions.BACK).setEnabled(true);
            }
        }
    }

    private static final String[] strings = {decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    /**
     * Decodes the status and log constants with a five-key repeating XOR chosen by index mod 5,
     * then interns the result.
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
                    key = 98;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
