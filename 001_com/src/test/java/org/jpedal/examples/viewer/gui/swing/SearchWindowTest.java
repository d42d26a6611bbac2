package org.jpedal.examples.viewer.gui.swing;

import static org.jpedal.examples.viewer.ViewerSupport.onSwing;
import static org.jpedal.examples.viewer.ViewerSupport.runSwing;
import static org.jpedal.examples.viewer.ViewerSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.JSplitPane;

import org.jpedal.examples.viewer.ViewerSupport;
import org.jpedal.examples.viewer.gui.ViewerActions;
import org.jpedal.gui.ViewerGUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SearchWindowTest {

    private static ViewerGUI gui;

    private static SearchWindow window;

    @BeforeAll
    static void open() throws Exception {
        gui = ViewerSupport.open(ViewerSupport.pdf());
        JSplitPane split = (JSplitPane) ((BorderLayout) gui.getViewerPanel().getLayout())
                .getLayoutComponent(BorderLayout.CENTER);
        window = (SearchWindow) split.getLeftComponent();
    }

    /** @return the number of results found */
    private static int search(String text, boolean matchCase, boolean wholeWords, boolean all)
            throws Exception {
        runSwing(() -> {
            window.searchText.setText(text);
            SearchWindow.getCaseSensitiveBox(window).setSelected(matchCase);
            SearchWindow.getWholeWordsBox(window).setSelected(wholeWords);
            SearchWindow.getHighlightAllBox(window).setSelected(all);
            window.searchButton.doClick();
        });
        waitFor(() -> !window.searching);
        return onSwing(() -> window.resultList.getResultCount());
    }

    private static void choose(int result) throws Exception {
        runSwing(() -> window.resultList.setSelectedIndex(result));
    }

    @Test
    void p8SearchListsTheResultsAndHighlightsTheOneChosen() throws Exception {
        assertEquals(3, search("fox", false, false, false));
        assertEquals("Page 2: the fox 2", window.resultList.getModel().getElementAt(1));
        assertTrue(((AbstractButton) gui.getButtons().getButton(ViewerActions.FORWARD)).isEnabled());
        choose(2);
        assertEquals(3, gui.getValues().getCurrentPage());
        final int[][] highlights = gui.getDecoder().getHighlighter().getHighlights(3);
        assertEquals(1, highlights.length);
        //"fox" stands after "the " on the line drawn at 50, 420 (14 points high)
        assertTrue(highlights[0][0] > 70 && highlights[0][0] < 90 && highlights[0][1] > 410 && highlights[0][1] < 422,
                java.util.Arrays.toString(highlights[0]));
        assertEquals(0, gui.getDecoder().getHighlighter().getHighlights(1).length);
    }

    @Test
    void optionsNarrowTheSearch() throws Exception {
        assertEquals(0, search("FOX", true, false, false));
        assertEquals(3, search("FOX", false, false, false));
        assertEquals(0, search("fo", false, true, false));
        assertEquals(3, search("fo", false, false, false));
        runSwing(() -> SearchWindow.getSearchModeCombo(window).setSelectedIndex(1));
        assertEquals(6, search("fox Page", false, true, false));
        runSwing(() -> SearchWindow.getSearchModeCombo(window).setSelectedIndex(0));
    }

    @Test
    void highlightAllMarksEveryResult() throws Exception {
        assertEquals(3, search("fox", false, false, true));
        choose(1);
        for (int page = 1; page <= 3; page++) {
            assertEquals(1, gui.getDecoder().getHighlighter().getHighlights(page).length);
        }
    }
}
