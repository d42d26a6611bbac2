package org.jpedal.examples.viewer.gui.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.geom.NoninvertibleTransformException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.commands.javafx.ProgressCommand;
import org.jpedal.examples.viewer.gui.popups.ProgressMonitor;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.ViewerGUI;
import org.jpedal.objects.CommonValues;

/**
 * the search panel of the Swing viewer: the text to find, its options, the list of results
 * and a status line. The search runs page by page on a thread of its own; choosing a result
 * shows its page with the result highlighted.
 */
public class SearchWindow extends JPanel {

    final ViewerGUI gui;

    /** the decoder of the document searched, or null if none is open */
    PdfDecoder decoder;

    final CommonValues values;

    final SearchList resultList = new SearchList();

    DefaultListModel<String> resultsModel = new DefaultListModel<>();

    /** by result number: the page of the result and its area (int[]) or areas (int[][]) */
    final Map<Integer, Object> itemToPage = Collections.synchronizedMap(new HashMap<>()),
            itemToHighlight = Collections.synchronizedMap(new HashMap<>());

    /** 1 match case, 2 whole words, 8, 0x10 highlight all the results, 0x20, 0x40 */
    int searchType;

    volatile boolean searching;

    boolean singlePageSearch, reuseResults, searchFromCurrentPage;

    String[] searchTerms;

    final JTextField searchText = new JTextField(14);

    final JButton searchButton = new JButton("Search");

    final JPanel mainPanel = new JPanel(new BorderLayout());

    final JLabel panelLabel = new JLabel("Options");

    final JLabel statusLabel = new JLabel(" ");

    private final JPanel optionsPanel = new JPanel(new GridLayout(0, 1));

    private final JCheckBox caseSensitiveBox = new JCheckBox("Match case"), wholeWordsBox = new JCheckBox("Whole words"),
            highlightAllBox = new JCheckBox("Highlight all results"), allPagesBox = new JCheckBox("All pages", true);

    /** options whose flags (8, 0x20, 0x40) no part of the search reads: they are not shown */
    private final JCheckBox highlightBox = new JCheckBox(), thumbnailBox = new JCheckBox(), separatorBox = new JCheckBox();

    private final JComboBox<String> searchModeCombo = new JComboBox<>(new String[]{"Whole text", "Any of the words"});

    private boolean interrupted;

    private int resultCount;

    private ProgressMonitor monitor;

    public SearchWindow(final ViewerGUI gui, final CommonValues values) {
        super(new BorderLayout());
        this.gui = gui;
        this.values = values;

        final SearchActionListener search = new SearchActionListener(this);
        searchButton.addActionListener(search);
        searchText.addActionListener(search);
        resultList.addListSelectionListener(new PageSelectionListener(this));

        final JPanel find = new JPanel(new BorderLayout());
        find.add(searchText, BorderLayout.CENTER);
        find.add(searchButton, BorderLayout.EAST);
        panelLabel.setPreferredSize(new Dimension(150, 20));
        panelLabel.addMouseListener(new PanelToggleListener(this));
        optionsPanel.add(caseSensitiveBox);
        optionsPanel.add(wholeWordsBox);
        optionsPanel.add(highlightAllBox);
        optionsPanel.add(allPagesBox);
        optionsPanel.add(searchModeCombo);
        optionsPanel.setVisible(false);
        mainPanel.add(find, BorderLayout.NORTH);
        mainPanel.add(panelLabel, BorderLayout.CENTER);
        mainPanel.add(optionsPanel, BorderLayout.SOUTH);

        add(mainPanel, BorderLayout.NORTH);
        add(new JScrollPane(resultList), BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    /**
     * search the document of decoder from now on; a search running in the last one stops
     */
    public void setDecoder(final PdfDecoder decoder) {
        if (searching) {
            searching = false;
            interrupted = true;
        }
        this.decoder = decoder;
        resultsModel = new DefaultListModel<>();
        resultList.setModel(resultsModel);
    }

    /**
     * put the cursor in the text to find
     */
    public void focusSearchText() {
        searchText.requestFocusInWindow();
    }

    static JPanel getOptionsPanel(final SearchWindow sw) {
        return sw.optionsPanel;
    }

    static JCheckBox getCaseSensitiveBox(final SearchWindow sw) {
        return sw.caseSensitiveBox;
    }

    static JCheckBox getWholeWordsBox(final SearchWindow sw) {
        return sw.wholeWordsBox;
    }

    static JCheckBox getHighlightBox(final SearchWindow sw) {
        return sw.highlightBox;
    }

    static JCheckBox getHighlightAllBox(final SearchWindow sw) {
        return sw.highlightAllBox;
    }

    static JCheckBox getThumbnailBox(final SearchWindow sw) {
        return sw.thumbnailBox;
    }

    static JCheckBox getSeparatorBox(final SearchWindow sw) {
        return sw.separatorBox;
    }

    static JCheckBox getAllPagesBox(final SearchWindow sw) {
        return sw.allPagesBox;
    }

    static JComboBox<String> getSearchModeCombo(final SearchWindow sw) {
        return sw.searchModeCombo;
    }

    static boolean isInterrupted(final SearchWindow sw) {
        return sw.interrupted;
    }

    static void setInterrupted(final SearchWindow sw, final boolean interrupted) {
        sw.interrupted = interrupted;
    }

    /**
     * @return the search type flags the search was started with
     */
    static int getSearchSetting(final SearchWindow sw) {
        return sw.searchType;
    }

    /**
     * @return the number of results found so far
     */
    static int getResultCount(final SearchWindow sw) {
        return sw.resultCount;
    }

    /**
     * @return the area selected on the current page (x, y, width, height in page units, y up) by
     * page, to search it alone, or null if no area is selected
     */
    static Map<Integer, int[][]> getSearchAreas(final SearchWindow sw) {
        final Rectangle area = sw.values.getSelectedArea();
        final int page = sw.values.getCurrentPage();
        final Rectangle bounds = sw.decoder.getPageBounds().get(page);
        if (area == null || bounds == null) {
            return null;
        }
        try {
            final Rectangle r = sw.decoder.getPageTransform(page).createInverse().createTransformedShape(
                    new Rectangle(bounds.x + area.x, bounds.y + area.y, area.width, area.height)).getBounds();
            return Collections.singletonMap(page, new int[][]{{r.x, r.y, r.width, r.height}});
        } catch (final NoninvertibleTransformException e) {
            return null;
        }
    }

    /**
     * start searching for the search terms on a thread of its own, showing its progress
     */
    static void startSearch(final SearchWindow sw) {
        if (sw.decoder == null) {
            return;
        }
        sw.searching = true;
        sw.searchButton.setText("Stop");
        if (!sw.reuseResults) {
            sw.itemToPage.clear();
            sw.itemToHighlight.clear();
            sw.resultCount = 0;
        }
        sw.decoder.getHighlighter().clear();
        sw.monitor = new ProgressMonitor();
        final ProgressMonitor progress = sw.monitor;
        ProgressCommand.showProgress(progress, sw.gui);
        final Thread thread = new Thread(() -> {
            try {
                new ThumbnailLoader(sw).run();
            } finally {
                progress.close();
                SwingUtilities.invokeLater(() -> {
                    sw.searching = false;
                    sw.searchButton.setText("Search");
                });
            }
        }, "search");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * search a page, adding each result to listModel
     *
     * @return false if the search was stopped
     */
    static boolean searchPage(final SearchWindow sw, final int page, final int searchType, final DefaultListModel listModel) {
        return search(sw, page, null, searchType, listModel);
    }

    /**
     * search the area from (x1, y1) to (x2, y2), in page units, of a page
     *
     * @return false if the search was stopped
     */
    static boolean searchArea(final SearchWindow sw, final int page, final int x1, final int y1, final int x2, final int y2,
                              final int searchType, final DefaultListModel listModel) {
        return search(sw, page, new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)),
                searchType, listModel);
    }

    @SuppressWarnings("unchecked")
    private static boolean search(final SearchWindow sw, final int page, final Rectangle area, final int searchType,
                                  final DefaultListModel listModel) {
        if (!sw.searching) {
            return false;
        }
        try {
            for (final String term : sw.searchTerms) {
                for (final PdfDecoder.Match match : sw.decoder.findText(page, term, (searchType & 1) == 1, (searchType & 2) == 2)) {
                    if (area != null && !area.contains(match.areas[0][0], match.areas[0][1])) {
                        continue;
                    }
                    final int item = listModel.size();
                    listModel.addElement("Page " + page + ": " + match.line);
                    sw.itemToPage.put(item, page);
                    sw.itemToHighlight.put(item, match.areas.length == 1 ? match.areas[0] : match.areas);
                    sw.resultCount++;
                }
            }
        } catch (final PdfException e) {
            sw.statusLabel.setText(e.getMessage());
            return false;
        }
        sw.monitor.setProgress(page * 100 / sw.decoder.getPageCount());
        return sw.searching;
    }
}
